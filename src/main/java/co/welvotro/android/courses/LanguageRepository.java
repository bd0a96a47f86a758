package co.welvotro.android.courses;

import java.util.Locale;

import co.welvotro.android.common.model.Language;

/** The languages of the app's content; the app graph holds one. */
public class LanguageRepository {

    /** The device's language, named in itself. */
    public Language deviceLanguage() {
        Locale locale = Locale.getDefault();
        return new Language(locale.getLanguage(), locale.getDisplayLanguage(locale));
    }

    /** The language the content is shown in: the device's. */
    public Language getCurrentLanguage() {
        return deviceLanguage();
    }
}
