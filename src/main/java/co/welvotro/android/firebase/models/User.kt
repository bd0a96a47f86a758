package co.welvotro.android.firebase.models

/** A user as the library screens show one: a library item's publisher. */
data class User(val id: String, val name: String, val imageUrl: String?) : java.io.Serializable
