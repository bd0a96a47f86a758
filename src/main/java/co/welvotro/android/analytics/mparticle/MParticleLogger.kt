/*
 * Turns the old app's screen, timer, course, player, search and share events into calls to the
 * inherited log, one event name plus its attributes as strings. Each public method fixes the event
 * name and the order of its attributes and passes them through the private event helper. The class
 * is open, so it can be subclassed.
 */
package co.welvotro.android.analytics.mparticle

import unnamed.ParticleLogger

/**
 * Analytics stand-in (mParticle): the old app's screen and content events go to the log with their
 * attributes, like [ParticleLogger]'s. The app graph holds one, under both names.
 */
open class MParticleLogger : ParticleLogger() {
    /**
     * Each attribute becomes its toString(); Kotlin's nullable toString turns null into the text
     * "null", so no null string is passed on. For example, logCourseId(null) logs "Course" with
     * the attribute "null".
     */
    private fun event(name: String, vararg attributes: Any?) = log(name, *attributes.map { it.toString() }.toTypedArray())

    /**
     * Events without data pass an empty attribute list.
     */
    fun logAddSessionSaved() = event("Add Session Saved")
    fun logUser(user: Any?) = event("User", user)
    fun logCourseSummary(courseSummary: Any?) = event("Course Summary", courseSummary)
    fun onHomeTabSelected() = event("Home Tab Selected")
    fun trackActivityPrivateEnabled() = event("Activity Private Enabled")
    fun trackActivityPrivateDisabled() = event("Activity Private Disabled")
    fun trackEmailContactAllowed() = event("Email Contact Allowed")
    fun trackEmailContactDenied() = event("Email Contact Denied")
    fun logJournalPromptEnabled() = event("Journal Prompt Enabled")
    fun logJournalPromptDisabled() = event("Journal Prompt Disabled")
    fun logIntervalBellsScreenViewed() = event("Interval Bells Screen Viewed")
    fun logPresetOpened() = event("Preset Opened")
    fun logAmbientSoundsViewed() = event("Ambient Sounds Viewed")
    fun logEndingBellScreenViewed() = event("Ending Bell Screen Viewed")
    fun logVolumeScreenView() = event("Volume Screen Viewed")
    fun logDurationScreenViewed() = event("Duration Screen Viewed")
    fun logScreenPaused() = event("Screen Paused")
    fun logScreenResumed() = event("Screen Resumed")
    /**
     * The flag is logged as "true" or "false", after the duration and before the start bell; the
     * argument order here is the order of the logged attributes.
     */
    fun logTimerStarted(timerType: Any?, duration: Any?, zeroDuration: Boolean, startBell: Any?, intervals: Any?,
                        ambient: Any?, endBell: Any?) =
        event("Timer Started", timerType, duration, zeroDuration, startBell, intervals, ambient, endBell)

    /** The timer configuration screen is shown (ConfigurationActivity.onResume). */
    fun logTimerConfigurationViewed() = event("Timer Configuration Viewed")
    /** The configuration's second page is shown. */
    fun logConfigurationSecondPageViewed() = event("Timer Configuration Page 2 Viewed")
    /** The configuration's first page is shown. */
    fun logConfigurationFirstPageViewed() = event("Timer Configuration Page 1 Viewed")
    /** The configuration screen is closed. */
    fun logTimerConfigurationClosed() = event("Timer Configuration Closed")
    /** The running timer's screen is dimmed. */
    fun logMeditationScreenDimmed() = event("Meditation Screen Dimmed")
    /** The running timer's screen is lit again. */
    fun logMeditationScreenUndimmed() = event("Meditation Screen Undimmed")

    fun logLibraryItem(libraryItem: Any?) = event("Library Item", libraryItem)
    fun logLibraryItemClicked(particleEvent: Any?) = event("Library Item Clicked", particleEvent)
    fun logDonationCardClick(user: Any?) = event("Donation Card Click", user)
    fun logCourseId(courseId: Any?) = event("Course", courseId)
    /**
     * Logged as "Course Completed", not under the method's name.
     */
    fun logCourseMeta(courseMeta: Any?) = event("Course Completed", courseMeta)
    fun trackCommentSaved(courseMeta: Any?, dayId: String) = event("Classroom Comment Saved", courseMeta, dayId)
    fun logCourseDetailsViewed(courseId: Any?) = event("Course Details Viewed", courseId)
    fun logShortCoursePaywall(hasUsedTrial: Boolean) = event("Short Course Paywall", hasUsedTrial)
    fun logLongCoursePaywall(hasUsedTrial: Boolean) = event("Long Course Paywall", hasUsedTrial)
    fun logBeginCourse(courseMeta: Any?) = event("Begin Course", courseMeta)
    fun logHeaderAudioPlayed(audio: Any?) = event("Header Audio Played", audio)
    fun logOpenAllReviews(courseMeta: Any?) = event("Open All Reviews", courseMeta)
    fun logReplyPlayed(reply: Any?, audioUrl: String?) = event("Reply Played", reply, audioUrl)
    fun logPlayableOpened(playableId: Any?) = event("Playable Opened", playableId)
    fun logMedFriendsViewed(id: Any?) = event("Med Friends Viewed", id)
    fun logMedFriendsOpenedFromJournal(playableId: Any?) = event("Med Friends Opened From Journal", playableId)
    fun logMedFriendsOpenedFromLibraryItemPlayer(playableId: Any?) =
        event("Med Friends Opened From Library Item Player", playableId)
    fun logMedFriendsOpenedFromTimer(playableId: Any?) = event("Med Friends Opened From Timer", playableId)
    fun logRwFf(playable: Any?, sessionId: Any?) = event("Rewind Fast Forward", playable, sessionId)
    fun logRwFfPlayable(playableId: Any?) = event("Rewind Fast Forward Playable", playableId)
    /**
     * The extra values are spread after user and playable id, so logDonation(u, p, a, b) logs four
     * attributes in that order.
     */
    fun logDonation(user: Any?, playableId: Any?, vararg more: Any?) = event("Donation", user, playableId, *more)
    fun logRepeatMode(playable: Any?, sessionId: Any?) = event("Repeat Mode", playable, sessionId)
    fun logListenOffline(playable: Any?, sessionId: Any?) = event("Listen Offline", playable, sessionId)
    /**
     * These three share one event name and differ only in their single attribute: "Community Map",
     * "Timer" or "Explore".
     */
    fun logCommunityMapOpeningScreen() = event("Opening Screen", "Community Map")
    fun logTimerOpeningScreen() = event("Opening Screen", "Timer")
    fun logExploreOpeningScreen() = event("Opening Screen", "Explore")

    fun logFilterOpened() = event("Filter Opened")

    /**
     * The search type is logged by its toString.
     */
    fun onEnterSearch(searchType: SearchType) = event("Enter Search", searchType)
    /**
     * Not an override, so it runs only when called by name.
     */
    fun onResume() = event("Search Resumed")
    fun onExitSearch(searchType: SearchType, method: SearchExitMethod) = event("Exit Search", searchType, method)
    fun onClearSearchEntry(searchType: SearchType, searchTerm: String, method: SearchClearMethod) =
        event("Clear Search Entry", searchType, searchTerm, method)
    /**
     * The third attribute is the first non-null of courseId, libraryItemId, publisherId and
     * interestId, the fourth the first non-null of the four names, each chosen separately. With
     * only libraryItemId "a1" and libraryItemTitle "Calm" set, the attributes are searchType,
     * searchTerm, "a1" and "Calm"; with none set, both are "null".
     */
    fun onTapSearchResult(searchType: SearchType, searchTerm: String, courseId: String? = null, courseName: String? = null,
                          libraryItemId: String? = null, libraryItemTitle: String? = null, publisherId: String? = null,
                          publisherName: String? = null, interestId: String? = null, interestName: String? = null) =
        event("Tap Search Result", searchType, searchTerm, courseId ?: libraryItemId ?: publisherId ?: interestId,
            courseName ?: libraryItemTitle ?: publisherName ?: interestName)

    // the share card
    fun logShare(channel: Any?, shareTarget: Any?) = event("Share", channel, shareTarget)
    fun logCourseCardClick(courseId: Any?) = event("Course Card Click", courseId)
    /**
     * succeeded becomes "true" or "false", logged between the channel and the target.
     */
    fun logShareResult(channel: Any?, succeeded: Boolean, shareTarget: Any?) = event("Share Result", channel, succeeded, shareTarget)
}
