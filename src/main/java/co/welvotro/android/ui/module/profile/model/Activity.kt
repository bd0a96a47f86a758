package co.welvotro.android.ui.module.profile.model

import co.welvotro.android.courses.model.Course
import co.welvotro.android.firebase.models.LibraryItem
import co.welvotro.android.users.User

/**
 * An entry of a profile's activity or updates: who did it, its label, when and where, its text
 * (HTML with links) and what it was about (a library item or a course).
 */
class Activity(
    val user: User,
    val title: String?,
    val timeWithAddress: String?,
    val content: String?,
    val target: Target?
) {
    class Target(val libraryItem: LibraryItem?, val course: Course?)
}
