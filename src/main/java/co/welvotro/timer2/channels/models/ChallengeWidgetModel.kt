/*
 * Holds a challenge's id, title and optional start and end times, and converts it to and from JSON
 * with a plain Gson instance. The JSON keys come from the SerializedName annotations, so renaming
 * a Kotlin property does not change the JSON format.
 */
package co.welvotro.timer2.channels.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class ChallengeWidgetModel(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("start_date")
    val startDate: InsightDateTime?,
    @SerializedName("end_date")
    val endDate: InsightDateTime?
){

    companion object {
        fun convertChallengeToString(challenge: ChallengeWidgetModel): String {
            return Gson().toJson(challenge)
        }

        /**
         * Returns null instead of throwing when parsing fails, for example on malformed JSON.
         */
        fun convertStringToChallenge(jsonString: String): ChallengeWidgetModel? {
            return try {
                Gson().fromJson(jsonString, ChallengeWidgetModel::class.java)
            } catch (e: Exception) {
                null
            }
        }

        fun convertMapToString(dataMap: Map<String, Any?>): String {
            return Gson().toJson(dataMap)
        }

    }
}
