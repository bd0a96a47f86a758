package com.dortevik.zentimerlite2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZtDbAdapterTest {
    private static ProfileIntervalData interval(int offset, int sound) {
        ProfileIntervalData pid = new ProfileIntervalData();
        pid.offset = offset;
        pid.sound = sound;
        return pid;
    }

    @Test
    public void storesAndReadsAPresetWithItsIntervals() {
        ZtDbAdapter db = new ZtDbAdapter(RuntimeEnvironment.getApplication()).open();
        db.setAccessGranted("device-1");
        ProfileData pd = new ProfileData();
        pd.name = "Morning";
        pd.duration = 1200;
        pd.sound = 7;
        pd.bbOn = true;
        pd.bbDelay = 10;
        pd.intervals.add(interval(600, 2));
        pd.intervals.add(interval(300, 1));
        long id = db.createProfile(pd);

        ProfileData read = db.getProfileByName("Morning");
        assertEquals(id, read.id);
        assertEquals(1200, read.duration);
        assertEquals(7, read.sound);
        assertEquals(10, read.bbDelay);
        assertEquals(2, read.intervals.size());
        assertEquals(300, ((ProfileIntervalData) read.intervals.get(0)).offset);
        // the access marker row is no preset
        assertEquals(1, db.getAllProfiles().size());
        assertTrue(db.isAccessGranted("device-1"));
        assertFalse(db.isAccessGranted("device-2"));

        read.intervals.remove(1);
        assertTrue(db.updateProfile(read));
        assertEquals(1, db.getProfile((int) id).intervals.size());
        assertTrue(db.deleteProfile(id));
        assertEquals(0, db.getAllProfiles().size());
        db.close();
    }
}
