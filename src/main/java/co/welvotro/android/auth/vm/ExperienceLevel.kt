package co.welvotro.android.auth.vm

/** The experience levels of sign-up, by the position AuthenticationActivity maps to its labels. */
enum class ExperienceLevel(val position: Int) {
    NoMeditation(0),
    NoExperience(1),
    SomeExperience(2),
    Experienced(3),
    Teacher(4)
}
