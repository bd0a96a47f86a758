package co.welvotro.android.firebase.models

/** A course as lists show it; the screens that bind it add the members they read. */
open class CourseSummary(val id: String, val name: String?)
