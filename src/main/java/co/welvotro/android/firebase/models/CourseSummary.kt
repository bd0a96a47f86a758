package co.welvotro.android.firebase.models

/** A course as lists show it; the screens that bind it add the members they read. */
open class CourseSummary(val id: String, val name: String?) {
    // What a publisher's course card shows.
    var picture: Picture? = null
    var ratingScore: Float? = null
    var publisher: User? = null
    var titleHtml: String? = null
}
