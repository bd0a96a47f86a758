package co.welvotro.timer2.channels.models

import com.google.gson.i_2
import i7.b_2

public data class NewYearsResolutionWidgetModel(
    @b_2("start_date_string") public val startDateString: String?,
    @b_2("end_date_string") public val endDateString: String?
)
{
    companion object {
        /**
         * Any exception thrown while parsing yields null instead of propagating, so malformed JSON
         * and a failed parse look the same to callers.
         */
        fun convertStringToNewYearsResolution(jsonString: String): NewYearsResolutionWidgetModel? {
            return try {
                i_2().b(NewYearsResolutionWidgetModel::class.java, jsonString)
            } catch (e: Exception) {
                null
            }
        }

        fun convertMapToString(dataMap: Map<String, Any>): String {
            return i_2().i(dataMap)
        }

        public fun convertNewYearsResolutionToString(newYearsResolution: NewYearsResolutionWidgetModel): String {
            return i_2().i(newYearsResolution)
        }
    }
}
