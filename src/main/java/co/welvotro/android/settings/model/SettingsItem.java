package co.welvotro.android.settings.model;

import unnamed.R2;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b$\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B/\b\u0002\u0012\b\b\u0003\u0010\u0002\u001a\u00020\u0003\u0012\b\b\u0003\u0010\u0004\u001a\u00020\u0003\u0012\b\b\u0002\u0010\u0005\u001a\u00020\u0006\u0012\b\b\u0002\u0010\u0007\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\bR\u001a\u0010\u0004\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR\u001a\u0010\u0005\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\r\"\u0004\b\u000e\u0010\u000fR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\nR\u0011\u0010\u0007\u001a\u00020\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\u0011\u0010\rj\u0002\b\u0012j\u0002\b\u0013j\u0002\b\u0014j\u0002\b\u0015j\u0002\b\u0016j\u0002\b\u0017j\u0002\b\u0018j\u0002\b\u0019j\u0002\b\u001aj\u0002\b\u001bj\u0002\b\u001cj\u0002\b\u001dj\u0002\b\u001ej\u0002\b\u001fj\u0002\b j\u0002\b!j\u0002\b\"j\u0002\b#j\u0002\b$j\u0002\b%j\u0002\b&j\u0002\b'j\u0002\b(j\u0002\b)\u00a8\u0006*", d2 = {"Lco/welvotro/android/settings/model/SettingsItem;", "", "label", "", "extraLabel", "isNew", "", "showForNonSubscribedOnly", "(Ljava/lang/String;IIIZZ)V", "getExtraLabel", "()I", "setExtraLabel", "(I)V", "()Z", "setNew", "(Z)V", "getLabel", "getShowForNonSubscribedOnly", "TITLE", "HEADER1", "LANGUAGE", "DAILY_MEDITATION_REMINDER", "PRIVACY", "TIMER_SETTINGS", "OPENING_SCREEN", "MEDITATING_MESSAGES", "NIGHT_MODE", "EMPTY_ROW1", "SUBSCRIBE", "EMPTY_ROW2", "PURCHASES", "EMPTY_ROW3", "HEADER3", "JOURNAL", "FEATURE_FLAGS", "DEVELOPER_PAGE", "HELP", "CONTACT", "RATE", "FACEBOOK_PAGE", "VERSION", "LOGOUT", "ui-module_prodRelease"})
public enum SettingsItem {
    TITLE(R2.string.profile_settings_my_settings, 0, false, false, 14, null), HEADER1(R2.string.settings_adapter_the_essentials, 0, false, false, 14, null), LANGUAGE(0, 0, false, false, 15, null), DAILY_MEDITATION_REMINDER(R2.string.daily_reminder, 0, false, false, 14, null), PRIVACY(R2.string.settings_adapter_privacy, 0, false, false, 14, null), TIMER_SETTINGS(R2.string.settings_adapter_timer_settings, 0, false, false, 14, null), OPENING_SCREEN(R2.string.settings_adapter_opening_screen, 0, false, false, 14, null), MEDITATING_MESSAGES(R2.string.thanks_for_meditating, 0, false, false, 14, null), NIGHT_MODE(R2.string.night_mode, 0, false, false, 14, null), EMPTY_ROW1(0, 0, false, false, 15, null), SUBSCRIBE(R2.string.subscribe, 0, false, true, 6, null), EMPTY_ROW2(0, 0, false, false, 15, null), PURCHASES(R2.string.settings_adapter_purchases, 0, false, false, 14, null), EMPTY_ROW3(0, 0, false, false, 15, null), HEADER3(R2.string.more, 0, false, false, 14, null), JOURNAL(R2.string.settings_adapter_journal_logs_stats, 0, false, false, 14, null), FEATURE_FLAGS(R2.string.settings_adapter_feature_flags, 0, false, false, 14, null), DEVELOPER_PAGE(R2.string.settings_adapter_developer_page, 0, false, false, 14, null), HELP(R2.string.help, 0, false, false, 14, null), CONTACT(R2.string.settings_adapter_contact, 0, false, false, 14, null), RATE(R2.string.settings_adapter_rate_review, 0, false, false, 14, null), FACEBOOK_PAGE(R2.string.settings_adapter_facebook_page, 0, false, false, 14, null), VERSION(R2.string.settings_adapter_version_name, 0, false, false, 14, null), LOGOUT(R2.string.settings_adapter_logout, 0, false, false, 14, null);

    private final int label;
    private int extraLabel;
    private boolean isNew;
    private final boolean showForNonSubscribedOnly;

    SettingsItem(int label, int extraLabel, boolean isNew, boolean showForNonSubscribedOnly) {
        this.label = label;
        this.extraLabel = extraLabel;
        this.isNew = isNew;
        this.showForNonSubscribedOnly = showForNonSubscribedOnly;
    }

    public final int getLabel() {
        return label;
    }

    public final int getExtraLabel() {
        return extraLabel;
    }

    public final void setExtraLabel(int value) {
        extraLabel = value;
    }

    public final boolean isNew() {
        return isNew;
    }

    public final void setNew(boolean value) {
        isNew = value;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    SettingsItem(int label, int extraLabel, boolean isNew, boolean showForNonSubscribedOnly, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : label, (mask & 2) != 0 ? 0 : extraLabel, (mask & 4) != 0 ? false : isNew, (mask & 8) != 0 ? false : showForNonSubscribedOnly);
    }

    public final boolean getShowForNonSubscribedOnly() {
        return showForNonSubscribedOnly;
    }
}
