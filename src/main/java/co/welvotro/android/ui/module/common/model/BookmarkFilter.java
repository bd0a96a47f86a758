package co.welvotro.android.ui.module.common.model;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0015\b\u0086\u0001\u0018\0 \u00192\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\u0019B\u001f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0007R\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\tR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u000bR\u0011\u0010\u0006\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u000bj\u0002\b\rj\u0002\b\u000ej\u0002\b\u000fj\u0002\b\u0010j\u0002\b\u0011j\u0002\b\u0012j\u0002\b\u0013j\u0002\b\u0014j\u0002\b\u0015j\u0002\b\u0016j\u0002\b\u0017j\u0002\b\u0018\u00a8\u0006\u001a", d2 = {"Lco/welvotro/android/ui/module/common/model/BookmarkFilter;", "", "identifier", "", "filterCategory", "Lco/welvotro/android/ui/module/common/model/FilterCategory;", "mParticleIdentifier", "(Ljava/lang/String;ILjava/lang/String;Lco/welvotro/android/ui/module/common/model/FilterCategory;Ljava/lang/String;)V", "getFilterCategory", "()Lco/welvotro/android/ui/module/common/model/FilterCategory;", "getIdentifier", "()Ljava/lang/String;", "getMParticleIdentifier", "Length0To5Minutes", "Length6To10Minutes", "Length11To15Minutes", "Length16To20Minutes", "Length21To30Minutes", "Length30PlusMinutes", "VoiceMale", "VoiceFeMale", "BackgroundMusicYes", "BackgroundMusicNo", "ContentNoReligious", "ContentNoSpiritual", "Companion", "ui-module_prodRelease"})
public enum BookmarkFilter {
    Length0To5Minutes("length_0_5", FilterCategory.Duration, "0-5"),
    Length6To10Minutes("length_6_10", FilterCategory.Duration, "6-10"),
    Length11To15Minutes("length_11_15", FilterCategory.Duration, "11-15"),
    Length16To20Minutes("length_16_20", FilterCategory.Duration, "16-20"),
    Length21To30Minutes("length_21_30", FilterCategory.Duration, "21-30"),
    Length30PlusMinutes("length_30_plus", FilterCategory.Duration, "30+"),
    VoiceMale("voice_male", FilterCategory.Voices, "Male"),
    VoiceFeMale("voice_female", FilterCategory.Voices, "Female"),
    BackgroundMusicYes("bkg_music_yes", FilterCategory.Music, "With Music"),
    BackgroundMusicNo("bkg_music_no", FilterCategory.Music, "Without Music"),
    ContentNoReligious("no_religious", FilterCategory.References, "Hide Religion"),
    ContentNoSpiritual("no_spiritual", FilterCategory.References, "Hide Spiritual");

    private final String identifier;
    private final FilterCategory filterCategory;
    private final String mParticleIdentifier;
    public static final Companion Companion = new Companion((byte) 0);

    BookmarkFilter(String identifier, FilterCategory filterCategory, String mParticleIdentifier) {
        this.identifier = identifier;
        this.filterCategory = filterCategory;
        this.mParticleIdentifier = mParticleIdentifier;
    }

    public final FilterCategory getFilterCategory() {
        return this.filterCategory;
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final String getMParticleIdentifier() {
        return this.mParticleIdentifier;
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007", d2 = {"Lco/welvotro/android/ui/module/common/model/BookmarkFilter$Companion;", "", "()V", "getBookmarkFilterFromString", "Lco/welvotro/android/ui/module/common/model/BookmarkFilter;", "identifier", "", "ui-module_prodRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
