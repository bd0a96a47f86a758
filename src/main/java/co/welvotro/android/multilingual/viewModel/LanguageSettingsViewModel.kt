package co.welvotro.android.multilingual.viewModel

import co.welvotro.android.common.model.Language

/** The language settings' data. */
class LanguageSettingsViewModel {
    /** The languages the content comes in, and the device's own. */
    data class AllLanguagesWithDeviceLanguage(val allLanguages: MutableList<Language>, val deviceLanguage: Language?)
}
