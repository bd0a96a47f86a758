/*
 * Receives calls from Flutter on one named MethodChannel and turns each into local storage writes
 * followed by a home-screen widget refresh. setUpChannel must run first: it stores the Activity
 * and registers this handler, and each branch that needs storage reads the Activity back and stops
 * if none is set. Branches check or convert call.arguments on the calling thread, then launch a
 * coroutine on the main dispatcher. That coroutine writes through AppLocalStorage, calls the
 * matching update function on the application context, and only then answers result. Unknown
 * method names get notImplemented.
 */
package co.welvotro.timer2.channels

import android.app.Activity
import android.util.Log
import co.welvotro.timer2.channels.models.ChallengeWidgetModel
import co.welvotro.timer2.channels.models.ConsecutiveDayWidgetModel
import co.welvotro.timer2.channels.models.Intention
import co.welvotro.timer2.channels.models.IntentionGoalCategory
import co.welvotro.timer2.channels.models.IntentionWidgetModel
import co.welvotro.timer2.channels.models.RepeatingIntentionType
import co.welvotro.timer2.channels.models.isItSame
import co.welvotro.timer2.utils.AppLocalStorage
import co.welvotro.timer2.utils.DoubleAction
import co.welvotro.timer2.utils.IntAction
import co.welvotro.timer2.utils.StringAction
import co.welvotro.timer2.widgets.intention.isScheduledForToday
import co.welvotro.timer2.widgets.updateChallengeWidget
import co.welvotro.timer2.widgets.updateConsecutiveDayWidget
import co.welvotro.timer2.widgets.updateIntentionWidget
import co.welvotro.timer2.widgets.updateQuoteWidget
import com.google.gson.Gson
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserSessionsChannel : MethodChannel.MethodCallHandler  {

    /**
     * Set by setUpChannel; while it is null, the handlers that need it return before launching any
     * work.
     */
    private var activity : Activity? = null
    private var userSessions : MethodChannel? = null

   companion object {
       /**
        * The Dart side must open its MethodChannel with this same name for calls to reach this
        * handler.
        */
       private const val USER_SESSIONS = "user_session"
   }

    /**
     * Calling again replaces the stored activity and builds a new channel on the given executor,
     * registering this same handler on it.
     */
    fun setUpChannel(activity: Activity, flutterView: DartExecutor) {
        this.activity = activity
        userSessions = MethodChannel(flutterView, USER_SESSIONS)
        userSessions?.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "widgetConsecutiveDaysForCurrentWeek" -> {
                if (call.arguments == null) return

                val data = call.arguments
                if (data is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    val consecutiveDayMap = data as Map<String, Any?>
                    // The map is turned into a string before the activity check, so a failing
                    // conversion throws even when no activity is set.
                    val jsonString = ConsecutiveDayWidgetModel.convertMapToString(consecutiveDayMap)
                    val activity = activity ?: return

                    // The storage call is issued before updateConsecutiveDayWidget, and
                    // result.success follows both inside the same coroutine.
                    CoroutineScope(Dispatchers.Main).launch {
                        AppLocalStorage.getInstance(activity).launchWithScope(
                            StringAction(jsonString, 2)
                        )
                        activity.applicationContext.updateConsecutiveDayWidget()
                        result.success("Data saved successfully")
                    }
                } else {
                    result.error(
                        "INVALID_ARGUMENT",
                        "Expected a Map but got ${data?.javaClass?.name}",
                        null
                    )
                }
            }

            "widgetIntention" -> {
                if (call.arguments == null) return

                val intentionReceived = call.arguments
                val activity = activity ?: return

                // Two shapes are accepted: a List replaces the whole stored set of intentions and
                // also picks today's, while a Map sets only today's intention.
                if (intentionReceived is List<*>) {
                    val intentions = mutableListOf<Intention>()
                    val gson = Gson()

                    // Each element goes map to JSON to Intention through Gson. Non-map elements
                    // are skipped silently, and elements whose conversion throws are logged and
                    // dropped, so the list can end up shorter than the input or empty.
                    intentionReceived.forEach { intentionMap ->
                        if (intentionMap is Map<*, *>) {
                            try {
                                val jsonString = gson.toJson(intentionMap)
                                val intention = gson.fromJson(jsonString, Intention::class.java)
                                intentions.add(intention)
                            } catch (e: Exception) {
                                Log.e("UserSessionsChannel", "Error parsing intention", e)
                            }
                        }
                    }

                    CoroutineScope(Dispatchers.Main).launch {
                        // An empty result clears both today's intention and the stored list,
                        // writing null to each.
                        if (intentions.isEmpty()) {
                            AppLocalStorage.saveIntention(activity, null)
                            AppLocalStorage.getInstance(activity).launchWithScope(
                                StringAction(null, 1)
                            )
                        } else {
                            // Only the first intention that is scheduled today and has category
                            // INTENTIONS is saved as today's. For example, with A scheduled
                            // tomorrow, then B and C both today with INTENTIONS, B is saved and C
                            // is not.
                            val todayIntention = intentions.firstOrNull {
                                it.isScheduledForToday() &&
                                        it.categoryEnum == IntentionGoalCategory.INTENTIONS
                            }

                            if (todayIntention != null) {
                                AppLocalStorage.saveIntention(
                                    activity,
                                    IntentionWidgetModel.convertIntentionToString(todayIntention)
                                )
                            } else {
                                AppLocalStorage.saveIntention(activity, null)
                            }

                            // The full parsed list is stored, including intentions for other days
                            // and categories, serialized again by Gson rather than taken from the
                            // raw input.
                            val intentionsJsonString = gson.toJson(intentions)
                            AppLocalStorage.getInstance(activity).launchWithScope(
                                StringAction(intentionsJsonString, 1)
                            )
                        }

                        activity.applicationContext.updateIntentionWidget()
                        result.success("Intentions saved successfully")
                    }
                } else if (intentionReceived is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    val intentionMap = intentionReceived as Map<String, Any?>

                    // An empty map yields null, which the coroutine below writes as a cleared
                    // intention.
                    val intentionObject: Intention? = if (intentionMap.isNotEmpty()) {
                        // intention and date must be present as strings; a missing key or another
                        // type throws here, before anything is stored.
                        val intentionText = intentionMap["intention"] as String
                        val date = intentionMap["date"] as String
                        val defaultType = RepeatingIntentionType.Today
                        // An absent or non-string value falls back to Today; a string that is not
                        // an enum constant name makes valueOf throw IllegalArgumentException.
                        val repeatingIntentionType =
                            (intentionMap["repeatingIntentionType"] as? String)?.let { typeString ->
                                RepeatingIntentionType.valueOf(typeString)
                            } ?: defaultType

                        val inputDateString = date
                        val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                        // A yyyy-MM-dd string becomes that day at 00:00, formatted with
                        // Intention.dateTimeFormatter; any other layout throws
                        // DateTimeParseException.
                        val dateToReturn = LocalDate.parse(inputDateString, inputFormatter)
                            .atTime(LocalTime.MIDNIGHT)
                            .format(Intention.dateTimeFormatter)

                        // Copies the incoming map and overrides four keys, so the JSON handed to
                        // Gson carries a time derived from date and the resolved type name. All
                        // other keys pass through unchanged.
                        val updatedIntentionMap = intentionMap.toMutableMap().apply {
                            this["intention"] = intentionText
                            this["time"] = dateToReturn
                            this["date"] = date
                            this["repeatingIntentionType"] = repeatingIntentionType.name
                        }

                        // The round trip through JSON lets Gson map the map's keys onto
                        // Intention's fields.
                        Gson().let { gson ->
                            gson.fromJson(
                                gson.toJson(updatedIntentionMap),
                                Intention::class.java
                            )
                        }
                    } else {
                        null
                    }

                    CoroutineScope(Dispatchers.Main).launch {
                        // The stored string for today's intention is read so an identical write
                        // can be skipped.
                        val sharedIntentions =
                            AppLocalStorage.getInstance(activity).getTodayIntention()

                        // The write is skipped only when a non-null intention matches the stored
                        // one per isItSame. A null intention always goes on to clear storage and
                        // refresh the widget.
                        if (intentionObject != null &&
                            !sharedIntentions.isNullOrEmpty() &&
                            IntentionWidgetModel.convertStringToIntention(sharedIntentions).isItSame(intentionObject)
                        ) {
                            // On this path neither storage nor the widget is touched.
                            result.success("Intention already saved")
                            return@launch
                        }

                        AppLocalStorage.saveIntention(
                            activity,
                            intentionObject?.let { IntentionWidgetModel.convertIntentionToString(it) }
                        )
                        activity.applicationContext.updateIntentionWidget()
                        result.success("Intention saved successfully")
                    }
                } else {
                    result.error(
                        "INVALID_ARGUMENT",
                        "Expected a Map but got ${intentionReceived?.javaClass?.name}",
                        null
                    )
                }
            }

            "widgetSessionsStatistics" -> {
                if (call.arguments == null) return

                val data = call.arguments
                if (data is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    val statisticsMap = data as Map<String, Any?>

                    // Flutter's standard codec decodes a Dart double as Double and a Dart int as
                    // Integer, or Long when it exceeds 32 bits; today takes either. Any other shape,
                    // or a missing key, throws here before anything is saved.
                    val todaySessions = (statisticsMap["today"] as Number).toDouble()
                    // These two counts must arrive as Int, unlike today, which takes any Number.
                    val sessionCountTotal = statisticsMap["allTime"] as Int
                    val sessionCountConsecutive = statisticsMap["consecutive"] as Int

                    // The activity check comes after parsing, so malformed statistics throw even
                    // when no activity is set.
                    val activity = activity ?: return

                    // Three separate storage writes, one per value, are followed by a single
                    // refresh of the consecutive-day widget.
                    CoroutineScope(Dispatchers.Main).launch {
                        AppLocalStorage.getInstance(activity).launchWithScope(
                            DoubleAction(todaySessions)
                        )
                        AppLocalStorage.getInstance(activity).launchWithScope(
                            IntAction(sessionCountTotal, 0)
                        )
                        AppLocalStorage.getInstance(activity).launchWithScope(
                            IntAction(sessionCountConsecutive, 1)
                        )

                        activity.applicationContext.updateConsecutiveDayWidget()

                        result.success("Data saved successfully")
                    }
                } else {
                    result.error(
                        "INVALID_ARGUMENT",
                        "Expected a Map but got ${data?.javaClass?.name}",
                        null
                    )
                }
            }

            "widgetChallenge" -> {
                if (call.arguments == null) return
                val activity = activity ?: return

                // Unlike the other branches, argument conversion runs inside the coroutine within
                // try, so a failure is answered as an ERROR result.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val data = call.arguments
                        // A non-map argument is not rejected here; it stores null for the
                        // challenge and still refreshes the widget.
                        val challengeData = if (data is Map<*, *>) {
                            @Suppress("UNCHECKED_CAST")
                            data.let {
                                ChallengeWidgetModel.convertMapToString(it as Map<String, Any?>)
                            }
                        } else null

                        AppLocalStorage.getInstance(activity).launchWithScope(
                            StringAction(challengeData, 4)
                        )

                        activity.applicationContext.updateChallengeWidget()
                        result.success("Challenge data saved successfully")
                    } catch (e: Exception) {
                        result.error("ERROR", "Failed to save challenge data: ${e.message}", null)
                    }
                }
            }

            "reloadQuotesWidget" -> {
                // Needs no arguments: it only refreshes the quote widget and answers true.
                val activity = activity ?: return

                CoroutineScope(Dispatchers.Main).launch {
                    activity.applicationContext.updateQuoteWidget()
                    result.success(true)
                }
            }

            "consecutiveDayCounterWidgetConfig" -> {
                // Null arguments return without a reply, while a non-map value is answered with
                // INVALID_ARGUMENT.
                val arguments = call.arguments ?: return
                val map = arguments as? Map<*, *>
                if (map == null) {
                    result.error("INVALID_ARGUMENT", "Expected a Map but got ${arguments.javaClass.name}", null)
                    return
                }

                val activity = activity ?: return

                CoroutineScope(Dispatchers.Main).launch {
                    // Each key is written only when present as a string. A missing or non-string
                    // value yields null through the safe cast and leaves the stored config
                    // unchanged rather than clearing it.
                    val tempUserWithNoSessionData = map["t354WidgetABTestUsersWithNoSessionConfig"] as? String?
                    val tempUserDoneSessionData = map["t355WidgetABTestUsersWhoHaveDoneASessionConfig"] as? String?

                    if (tempUserWithNoSessionData != null)
                        AppLocalStorage.getInstance(activity).launchWithScope(
                            StringAction(tempUserWithNoSessionData, 0)
                        )

                    if (tempUserDoneSessionData != null)
                        AppLocalStorage.getInstance(activity).launchWithScope(
                            StringAction(tempUserDoneSessionData, 5)
                        )

                    // The widget refresh and the success reply run even when neither key was
                    // written.
                    activity.applicationContext.updateConsecutiveDayWidget()
                    result.success(true)
                }
            }

            else -> result.notImplemented()
        }
    }
}
