package co.welvotro.android.courses.model

/** How often each option of a day's poll was chosen (by option id), and the user's answer. */
data class CourseDayAnswers(val counts: Map<String, Long>, val userAnswer: String?)
