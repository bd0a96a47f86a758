/*
 * Turns an Intention into a JSON string and back, building a default Gson instance on each call,
 * so the JSON keys follow the SerializedName annotations.
 */
package co.welvotro.timer2.channels.models

import com.google.gson.GsonBuilder

class IntentionWidgetModel {
    companion object {
        fun convertIntentionToString(intention: Intention): String {
            val gson = GsonBuilder()
                .create()
            return gson.toJson(intention)
        }

        fun convertStringToIntention(string: String): Intention {
            val fromJson = GsonBuilder()
                .create()
                .fromJson(string, Intention::class.java)
            return fromJson as Intention
        }
    }
}
