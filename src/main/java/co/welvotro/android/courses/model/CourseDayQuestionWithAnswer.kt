package co.welvotro.android.courses.model

/** An option of a day's poll with how often it was chosen, and whether the user chose it. */
data class CourseDayQuestionWithAnswer(val option: CourseDayQuestionOption, val answerCount: Long, val chosenByUser: Boolean)
