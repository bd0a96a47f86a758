/*
 * Builds a content screen's filter list in display order. Language, type and genre each open with
 * an "all" option. The audio options come as two opposite pairs, and the list ends with one
 * advanced topic option made from the screen's content type. Each provider makes its own option
 * instances. FilterViewModel matches options by identifier, so the identifier strings are what
 * must stay stable.
 */
package unnamed

import co.welvotro.android.meditation.MeditationContentScreen
import co.welvotro.android.meditation.filter.FilterOption
import co.welvotro.android.meditation.filter.FilterType

/** The filters a content screen offers, in their order; the audio ones come in pairs that exclude each other. */
class FilterOptionProvider(screen: MeditationContentScreen) {
    /**
     * Kept as fields so FilterViewModel can find each kind's "all" option, add it by default and
     * strip it from server queries.
     */
    val allLanguagesFilterOption = FilterOption("all_languages", FilterType.Language, R.string.filter_all_languages)
    val allTypesFilterOption = FilterOption("all_types", FilterType.Type, R.string.filter_all_types)
    val allGenresFilterOption = FilterOption("all_genres", FilterType.Genre, R.string.filter_all_genres)
    /**
     * Each audio option is paired with the one on the next line: with or without music, then
     * female or male voice.
     */
    val firstAudioFilterOption = FilterOption("with_music", FilterType.Audio, R.string.filter_with_music)
    val firstAudioFilterOptionOpposite = FilterOption("without_music", FilterType.Audio, R.string.filter_without_music)
    val secondAudioFilterOption = FilterOption("female_voice", FilterType.Audio, R.string.filter_female_voice)
    val secondAudioFilterOptionOpposite = FilterOption("male_voice", FilterType.Audio, R.string.filter_male_voice)

    /**
     * The list order is the order the picker shows. Each kind's "all" option comes first in its
     * group.
     */
    val filterOptions: List<FilterOption> = listOf(
        allLanguagesFilterOption,
        FilterOption("en", FilterType.Language, R.string.filter_language_en),
        FilterOption("de", FilterType.Language, R.string.filter_language_de),
        FilterOption("fr", FilterType.Language, R.string.filter_language_fr),
        FilterOption("es", FilterType.Language, R.string.filter_language_es),
        allTypesFilterOption,
        FilterOption("beginner", FilterType.Type, R.string.filter_type_beginner),
        FilterOption("experienced", FilterType.Type, R.string.filter_type_experienced),
        allGenresFilterOption,
        FilterOption("sleep", FilterType.Genre, R.string.filter_genre_sleep),
        FilterOption("anxiety", FilterType.Genre, R.string.filter_genre_anxiety),
        FilterOption("focus", FilterType.Genre, R.string.filter_genre_focus),
        firstAudioFilterOption, firstAudioFilterOptionOpposite, secondAudioFilterOption, secondAudioFilterOptionOpposite,
        FilterOption("topic_" + screen.contentType, FilterType.Advanced, R.string.filter_advanced_topic, displayAsTitle = true)
    )
}
