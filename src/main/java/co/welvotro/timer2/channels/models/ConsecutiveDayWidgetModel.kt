/*
 * Converts consecutive-days widget data between maps, JSON strings and ConsecutiveDaysWidgetData.
 * It uses the Gson from getGsonInstance, so each ConsecutiveDay goes through
 * ConsecutiveDayDeserializer.
 */
package co.welvotro.timer2.channels.models

class ConsecutiveDayWidgetModel {
    companion object {
        fun convertMapToWidgetConsecutiveDaysData(dataMap: Map<String, Any?>): ConsecutiveDaysWidgetData {
            val gson = getGsonInstance()
            // The map is first written as JSON and then parsed, which lets Gson place nested maps
            // and lists onto the typed fields.
            return gson.fromJson(gson.toJson(dataMap), ConsecutiveDaysWidgetData::class.java)
        }

        fun convertStringToWidgetConsecutiveDaysData(jsonString: String): ConsecutiveDaysWidgetData {
            return getGsonInstance().fromJson(jsonString, ConsecutiveDaysWidgetData::class.java)
        }

        fun convertMapToString(dataMap: Map<String, Any?>): String {
            return getGsonInstance().toJson(dataMap)
        }
        
    }
}
