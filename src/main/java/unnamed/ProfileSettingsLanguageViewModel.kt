package unnamed

import co.welvotro.android.common.model.Language
import co.welvotro.android.courses.LanguageRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Locale

/**
 * The language row of the settings: the app's language (as last selected) and the content
 * languages the user prefers, kept as ISO codes under [PREFERRED_CONTENT_LANGUAGES].
 */
class ProfileSettingsLanguageViewModel(private val languageRepository: LanguageRepository, private val preferenceStore: PreferenceStore) {

    /** A value read when asked for. */
    class Current<T>(private val read: () -> T) {
        fun value(): T = read()
    }

    val disposables = CompositeDisposable()
    val currentLanguage = Current { languageRepository.getCurrentLanguage() }
    val languageSelectedSubject: BehaviorSubject<Language> = BehaviorSubject.create()
    val deviceLanguage: Observable<Language> = languageSelectedSubject.hide()
    private val preferredContentLanguagesSubject = PublishSubject.create<List<Language>>()
    val preferredContentLanguages: Observable<List<Language>> = preferredContentLanguagesSubject.hide()

    /** Reads the preferred content languages again. */
    fun refresh() {
        val codes = preferenceStore.getString(PREFERRED_CONTENT_LANGUAGES, "")
        preferredContentLanguagesSubject.onNext(codes.split(',').filter { it.isNotBlank() }.map {
            Locale(it).let { locale -> Language(it, locale.getDisplayLanguage(locale)) }
        })
    }

    companion object {
        const val PREFERRED_CONTENT_LANGUAGES = "preferred_content_languages"
    }
}
