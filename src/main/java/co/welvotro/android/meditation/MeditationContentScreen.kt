package co.welvotro.android.meditation

import java.io.Serializable

/** The library's content screens; each lists the items of its content type. */
enum class MeditationContentScreen(val contentType: String) : Serializable {
    Meditation("guided"),
    Music("music"),
    Talks("talks")
}
