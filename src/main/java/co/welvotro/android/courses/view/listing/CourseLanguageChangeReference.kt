/*
 * Wraps the courseLanguageChange property of a bound CoursesFragment as a mutable Kotlin property
 * reference, so reads and writes through the reference go straight to that fragment.
 */
package co.welvotro.android.courses.view.listing

import co.welvotro.android.courses.CoursesLanguageChange
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class CourseLanguageChangeReference(receiver: CoursesFragment) :
    MutablePropertyReference0(receiver) {
    override val name: String get() = "courseLanguageChange"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(CoursesFragment::class.java)

    override fun getSignature(): String = "getCourseLanguageChange()Lco/welvotro/android/courses/CoursesLanguageChange;"

    override fun get(): Any? = (receiver as CoursesFragment).courseLanguageChange

    /**
     * Casts without a check, so a null value or one that is not a CoursesLanguageChange throws
     * instead of being stored.
     */
    override fun set(value: Any?) {
        (receiver as CoursesFragment).courseLanguageChange = value as CoursesLanguageChange
    }

}
