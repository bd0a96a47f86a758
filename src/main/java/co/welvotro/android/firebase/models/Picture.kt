package co.welvotro.android.firebase.models

/** A picture the server names by its address. */
data class Picture(val url: String?)
