/*
 * Looks up bells and ambient sounds by id and name, and round-trips a ring through a parcel. The
 * lookup checks pin where the silent entries sit: NO_SOUND last among the bells, NO_AMBIENT_SOUND
 * first among the ambient sounds.
 */
package co.welvotro.timer2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import co.welvotro.android.InsightApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class SoundTest {
    @Test
    public void bellsAreFoundByIdAndNameAndARingParcelsWithItsSound() {
        Sound bell = Sound.findBellById(3);
        // The name lookup answers with the id as a string, "3" for bell 3.
        assertEquals("3", Sound.findBellIdByName(bell.name));
        assertFalse(bell.isSilent());
        assertTrue(Sound.NO_SOUND.isSilent());
        // An unknown id such as -1 falls back to the silent bell rather than null.
        assertEquals(Sound.NO_SOUND, Sound.findBellById(-1));
        assertEquals(Sound.BELLS.get(Sound.BELLS.size() - 1), Sound.NO_SOUND);
        assertEquals(Sound.NO_AMBIENT_SOUND, Sound.AMBIENT_SOUNDS.get(0));
        // The ambient lookup has no entry under a bell's id and answers null.
        assertNull(Sound.findAmbientSoundById(bell.uniqueId));

        Parcel parcel = Parcel.obtain();
        new Ring(bell, 3, true).writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; reading from where writing stopped would find nothing.
        parcel.setDataPosition(0);
        Ring ring = Ring.CREATOR.createFromParcel(parcel);
        // The parcel keeps the sound's identity, its sound field, the strike count and the vibrate
        // flag.
        assertEquals(bell, ring.mSound);
        assertEquals(bell.sound, ring.mSound.sound);
        assertEquals(3, ring.mCount);
        assertTrue(ring.mVibrate);
    }
}
