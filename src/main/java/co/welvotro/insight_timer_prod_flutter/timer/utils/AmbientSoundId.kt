/*
 * Enumerates ambient sound identifiers as lowercase underscore constants, so name() gives
 * lowercase strings; no_sound is first, with ordinal zero.
 */
package co.welvotro.insight_timer_prod_flutter.timer.utils

enum class AmbientSoundId {
    no_sound,
    bird_song,
    celtic_harmony,
    natures_melody,
    ocean_wave,
    reflections,
    stillness,
    tibetan_sunrise,
    angel_choir,
    enchanting,
    into_the_wild,
    limitless,
    lucid_dream,
    secret_garden,
    winter_fire,

    crystal_rain_drops,
    moonlight,
    zen_guitar,
    eternal_stream,
    golden_om
}
