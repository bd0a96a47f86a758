package co.welvotro.android.courses

import co.welvotro.android.common.model.Language

/** The content language a courses list was loaded in; a list loaded in another one is loaded again. */
data class CoursesLanguageChange(val languageCode: String) {
    constructor(language: Language) : this(language.isoCode)
}
