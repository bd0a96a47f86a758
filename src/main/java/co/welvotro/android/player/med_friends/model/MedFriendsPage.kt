package co.welvotro.android.player.med_friends.model

import co.welvotro.common.model.user.User

// The meditating-friends screen's models, written from ActivityMedFriends and its view model.

/** The header: today's count of meditators, the user's streak and week, and today's sitting. */
data class MedFriendsPageHeader(
        val isLoading: Boolean,
        val totalUsersMeditatedToday: Int = 0,
        val numberOfConsecutiveMedDays: Int = 0,
        val listOfMedDays: List<MedDay>? = null,
        val isGuest: Boolean = false,
        val userName: String? = null,
        val durationOfMedCompletedToday: Long? = null)

/** A day of the user's week: its title, whether the user meditated and whether it is the last day shown. */
data class MedDay(val dayTitle: String, val hasMeditated: Boolean, val isLastMeditationDay: Boolean)

/** Whom the grid shows: everyone who meditated today or the friends the user connected with. */
enum class MedFriendsPageSectionType { EVERYONE, FRIENDS }

/** The grid: the section chosen and its users. */
data class MedFriendsPageSection(val selectedType: MedFriendsPageSectionType, val users: List<User>)

/** A user's card: who, how long they sat today and what the user sent them. */
data class MedFriendsUserCard(
        val user: User,
        val secondsToday: Long,
        val thanked: Boolean = false,
        val connected: Boolean = false)

/** The card pager: the cards of the grid's users and the one to show first. */
data class MedFriendsCardsSection(val listOfMedFriendsUserCards: List<MedFriendsUserCard>?, val currentUserSelection: Int)
