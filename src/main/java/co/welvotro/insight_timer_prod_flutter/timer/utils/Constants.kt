/*
 * Maps bell and ambient sound ids to bundled asset paths, raw resource ids and artwork paths, each
 * built by putting a directory constant in front of a file name. ambientSound finds an
 * AmbientSoundId by its name string. BELL_AUDIO_TRACK is a single mutable map shared across the
 * process, and buildStreamArgument builds ordered argument maps.
 */
package co.welvotro.insight_timer_prod_flutter.timer.utils

import co.welvotro.insight_timer_prod_flutter.R
import co.welvotro.insight_timer_prod_flutter.timer.timer.BellAudioTracker

/**
 * Constants is a Kotlin object, so these maps are built once, on first access.
 */
object Constants {
    private const val SOUND_PATH = "assets/timer/sounds/"
    /**
     * This is the same directory as SOUND_PATH, so bell and ambient files sit side by side.
     */
    private const val AMBIENT_SOUND_PATH = "assets/timer/sounds/"
    private const val AMBIENT_SOUND_IMAGE_PATH = "assets/timer/images/"

    /**
     * PRESET_ACTION is a var, not a const, so its value can be reassigned at run time and every
     * reader sees the change.
     */
    var PRESET_ACTION = "preset_action"
    /**
     * LinkedHashMap iterates trackers in insertion order. Because this is one object-level
     * instance, entries persist until something removes them.
     */
    val BELL_AUDIO_TRACK = LinkedHashMap<String, BellAudioTracker>()
    /**
     * Example: BELL_SOUNDS[BellId.gong] is "assets/timer/sounds/bell_gong.mp3". no_sound has an
     * entry with an empty path, so get returns "" for it, while a BellId with no entry returns
     * null.
     */
    val BELL_SOUNDS = mapOf(
        BellId.no_sound to "",
        BellId.basu to "${SOUND_PATH}bell_basu.mp3",
        BellId.dengze to "${SOUND_PATH}bell_dengze.mp3",
        BellId.gong to "${SOUND_PATH}bell_gong.mp3",
        BellId.kangse to "${SOUND_PATH}bell_kangse.mp3",
        BellId.ombu to "${SOUND_PATH}bell_ombu.mp3",
        BellId.sakya to "${SOUND_PATH}bell_sakya.mp3",
        BellId.shurong to "${SOUND_PATH}bell_shurong.mp3",
        BellId.wood_block to "${SOUND_PATH}bell_wood_block.mp3",
        BellId.zhada to "${SOUND_PATH}bell_zhada.mp3"
    )

    /**
     * The raw resources of the bells, for the old TimerPlayer. no_sound and vibrate have none.
     */
    val BELL_RAW_SOUNDS_NAME = mapOf(
        BellId.basu to R.raw.bell_basu,
        BellId.dengze to R.raw.bell_dengze,
        BellId.gong to R.raw.bell_gong,
        BellId.kangse to R.raw.bell_kangse,
        BellId.ombu to R.raw.bell_ombu,
        BellId.sakya to R.raw.bell_sakya,
        BellId.shurong to R.raw.bell_shurong,
        BellId.wood_block to R.raw.bell_wood_block,
        BellId.zhada to R.raw.bell_zhada
    )

    /**
     * Example: AmbientSoundId.ocean_wave maps to "assets/timer/sounds/b1-ocean-wave.mp3".
     * AmbientSoundId.no_sound has no entry here, so any lookup for it returns null, including
     * ambientSound("no_sound").
     */
    val AMBIENT_SOUNDS = mapOf(
        AmbientSoundId.bird_song to "${AMBIENT_SOUND_PATH}b1-birdsong.mp3",
        AmbientSoundId.celtic_harmony to "${AMBIENT_SOUND_PATH}b1-celtic-harmony.mp3",
        AmbientSoundId.natures_melody to "${AMBIENT_SOUND_PATH}b1-natures-melody.mp3",
        AmbientSoundId.ocean_wave to "${AMBIENT_SOUND_PATH}b1-ocean-wave.mp3",
        AmbientSoundId.reflections to "${AMBIENT_SOUND_PATH}b1-reflections.mp3",
        AmbientSoundId.stillness to "${AMBIENT_SOUND_PATH}b1-stillness.mp3",
        AmbientSoundId.tibetan_sunrise to "${AMBIENT_SOUND_PATH}b1-tibetan-sunrise.mp3",
        AmbientSoundId.angel_choir to "${AMBIENT_SOUND_PATH}b2-angel-choir.mp3",
        AmbientSoundId.enchanting to "${AMBIENT_SOUND_PATH}b2-enchanting.mp3",
        AmbientSoundId.into_the_wild to "${AMBIENT_SOUND_PATH}b2-into-the-wild.mp3",
        AmbientSoundId.limitless to "${AMBIENT_SOUND_PATH}b2-limitless.mp3",
        AmbientSoundId.lucid_dream to "${AMBIENT_SOUND_PATH}b2-lucid-dream.mp3",
        AmbientSoundId.secret_garden to "${AMBIENT_SOUND_PATH}b2-secret-garden.mp3",
        AmbientSoundId.winter_fire to "${AMBIENT_SOUND_PATH}b2-winter-fire.mp3",
        AmbientSoundId.crystal_rain_drops to "${AMBIENT_SOUND_PATH}crystal-rain_rain-drops.mp3",
        AmbientSoundId.moonlight to "${AMBIENT_SOUND_PATH}dbs_03_piano_moonlight.mp3",
        AmbientSoundId.zen_guitar to "${AMBIENT_SOUND_PATH}dbs_19_nylon_guitar_zen-guitar.mp3",
        AmbientSoundId.eternal_stream to
            "${AMBIENT_SOUND_PATH}dbs_31_stream_eternal-stream.mp3",
        AmbientSoundId.golden_om to "${AMBIENT_SOUND_PATH}golden_om_deep-om.mp3",
    )

    /** The bundled asset of an ambient sound id; null for an id that is no AmbientSoundId. */
    fun ambientSound(id: String?): String? =
        AmbientSoundId.values().firstOrNull { it.name == id }?.let { AMBIENT_SOUNDS[it] }

    /**
     * Keyed like AMBIENT_SOUNDS, plus an entry for no_sound, with files under the images
     * directory; for example, golden_om maps to "assets/timer/images/golden_om_deep-om.jpg".
     */
    val AMBIENT_SOUND_IMAGE = mapOf(
        AmbientSoundId.no_sound to "${AMBIENT_SOUND_IMAGE_PATH}silent.mp3",
        AmbientSoundId.bird_song to "${AMBIENT_SOUND_IMAGE_PATH}b1-birdsong.jpg",
        AmbientSoundId.celtic_harmony to "${AMBIENT_SOUND_IMAGE_PATH}b1-celtic-harmony.jpg",
        AmbientSoundId.natures_melody to "${AMBIENT_SOUND_IMAGE_PATH}b1-natures-melody.jpg",
        AmbientSoundId.ocean_wave to "${AMBIENT_SOUND_IMAGE_PATH}b1-ocean-wave.jpg",
        AmbientSoundId.reflections to "${AMBIENT_SOUND_IMAGE_PATH}b1-reflections.jpg",
        AmbientSoundId.stillness to "${AMBIENT_SOUND_IMAGE_PATH}b1-stillness.jpg",
        AmbientSoundId.tibetan_sunrise to "${AMBIENT_SOUND_IMAGE_PATH}b1-tibetan-sunrise.jpg",
        AmbientSoundId.angel_choir to "${AMBIENT_SOUND_IMAGE_PATH}b2-angel-choir.jpg",
        AmbientSoundId.enchanting to "${AMBIENT_SOUND_IMAGE_PATH}b2-enchanting.jpg",
        AmbientSoundId.into_the_wild to "${AMBIENT_SOUND_IMAGE_PATH}b2-into-the-wild.jpg",
        AmbientSoundId.limitless to "${AMBIENT_SOUND_IMAGE_PATH}b2-limitless.jpg",
        AmbientSoundId.lucid_dream to "${AMBIENT_SOUND_IMAGE_PATH}b2-lucid-dream.jpg",
        AmbientSoundId.secret_garden to "${AMBIENT_SOUND_IMAGE_PATH}b2-secret-garden.jpg",
        AmbientSoundId.winter_fire to "${AMBIENT_SOUND_IMAGE_PATH}b2-winter-fire.jpg",
        AmbientSoundId.crystal_rain_drops to "${AMBIENT_SOUND_IMAGE_PATH}crystal-rain_rain-drops.jpg",
        AmbientSoundId.moonlight to "${AMBIENT_SOUND_IMAGE_PATH}dbs_03_piano_moonlight.jpg",
        AmbientSoundId.zen_guitar to "${AMBIENT_SOUND_IMAGE_PATH}dbs_19_nylon_guitar_zen-guitar.jpg",
        AmbientSoundId.eternal_stream to "${AMBIENT_SOUND_IMAGE_PATH}dbs_31_stream_eternal-stream.jpg",
        AmbientSoundId.golden_om to "${AMBIENT_SOUND_IMAGE_PATH}golden_om_deep-om.jpg",
    )
}

/**
 * Builds a mutable LinkedHashMap, so keys keep the order of the arguments, and null values are
 * stored as entries. A repeated key keeps its first position but takes the last value: ("a" to 1,
 * "b" to 2, "a" to 3) gives {a=3, b=2}. No arguments give an empty map.
 */
fun buildStreamArgument(vararg arguments: Pair<String, Any?>): Map<String, Any?> {
    val map = LinkedHashMap<String, Any?>()
    arguments.forEach { (key, value) ->
        map[key] = value
    }
    return map
}
