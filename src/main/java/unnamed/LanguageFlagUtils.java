package unnamed;

import android.content.Context;

import co.welvotro.android.common.model.Language;

/** The flag shown for a language: a plain placeholder for each (no flag art in the repo). */
public final class LanguageFlagUtils {
    private LanguageFlagUtils() {
    }

    public static int getFlagResId(Language language, Context context) {
        return co.welvotro.insight_timer_prod_flutter.R.drawable.flag_placeholder;
    }
}
