package co.welvotro.android.courses.model

/** The poll of a course day: a question, a tip, and the options to answer with. */
data class CourseDayQuestion(val id: String, val text: String, val tips: String?, val options: List<CourseDayQuestionOption>)

data class CourseDayQuestionOption(val id: String, val text: String)
