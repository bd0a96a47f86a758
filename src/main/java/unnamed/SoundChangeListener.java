package unnamed;

import co.welvotro.timer2.model.Sound;

/** Hears of the sound that has come to rest in the middle of an AmbientSoundAdapter's list. */
public interface SoundChangeListener {
    void onSoundChanged(Sound sound);
}
