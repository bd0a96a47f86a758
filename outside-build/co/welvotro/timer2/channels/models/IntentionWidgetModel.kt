package co.welvotro.timer2.channels.models

import unnamed.JsonConverterBuilder

class IntentionWidgetModel {
    companion object {
        fun convertIntentionToString(intention: Intention): String {
            val gson = JsonConverterBuilder()
                .build()
            return gson.serialize(intention)
        }

        fun convertStringToIntention(string: String): Intention {
            val fromJson = JsonConverterBuilder()
                .build()
                .deserialize(Intention::class.java, string)
            // The cast throws if deserialize returns anything other than an Intention.
            return fromJson as Intention
        }
    }
}
