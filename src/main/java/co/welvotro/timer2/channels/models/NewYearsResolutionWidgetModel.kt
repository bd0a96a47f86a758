/*
 * Holds a resolution widget's start and end date strings and converts between this model, maps and
 * JSON with Gson, using the JSON keys start_date_string and end_date_string.
 */
package co.welvotro.timer2.channels.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

public data class NewYearsResolutionWidgetModel(
    @SerializedName("start_date_string") public val startDateString: String?,
    @SerializedName("end_date_string") public val endDateString: String?
)
{
    companion object {
        /**
         * Any parse failure yields null instead of throwing, and both fields are nullable, so JSON
         * lacking either key still parses with that field null.
         */
        fun convertStringToNewYearsResolution(jsonString: String): NewYearsResolutionWidgetModel? {
            return try {
                Gson().fromJson(jsonString, NewYearsResolutionWidgetModel::class.java)
            } catch (e: Exception) {
                null
            }
        }

        fun convertMapToString(dataMap: Map<String, Any>): String {
            return Gson().toJson(dataMap)
        }

        public fun convertNewYearsResolutionToString(newYearsResolution: NewYearsResolutionWidgetModel): String {
            return Gson().toJson(newYearsResolution)
        }
    }
}
