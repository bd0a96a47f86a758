package co.welvotro.timer2;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Host shadow shared by the start console and its tests: MediaPlayer as Robolectric shadows it. That
 * player decodes nothing and refuses a source whose length it was not given, so the app's own sounds
 * (its res/raw WAV files, which MediaPlayer.create opens by resource id and the lite timer as a file)
 * never played as they do on a device: here they play for the length their WAV header gives. Each
 * start is kept, so that the console can print the sound the user hears.
 */
@Implements(MediaPlayer.class)
public class ShadowAppSounds extends ShadowMediaPlayer {
    private static final List<String> started = Collections.synchronizedList(new ArrayList<>());
    private String sound, file;

    /** The sounds started so far, in order: the resource's name (or "file") and its length. */
    static List<String> started() {
        synchronized (started) {
            return new ArrayList<>(started);
        }
    }

    @Override
    public void doSetDataSource(DataSource dataSource) {
        int id = getSourceResId();
        String name = file != null ? file : id != 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) : null;
        file = null;
        if (id != 0 && getMediaInfo(dataSource) == null) {
            try (AssetFileDescriptor raw = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(id)) {
                know(dataSource, raw.getFileDescriptor(), raw.getStartOffset());
            } catch (IOException | RuntimeException notAWav) {
                // refused as before
            }
        }
        super.doSetDataSource(dataSource);
        sound = name == null ? null : name + " (" + getMediaInfo(dataSource).duration + " ms)";
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        DataSource dataSource = DataSource.toDataSource(fd, offset, length);
        if (getMediaInfo(dataSource) == null) know(dataSource, fd, offset);
        file = "file";
        setDataSource(dataSource);
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (getState() == State.STARTED && sound != null) started.add(sound);
    }

    /** Gives a WAV source its length: the size of its data chunk at the byte rate of its fmt chunk. */
    private static void know(DataSource dataSource, FileDescriptor fd, long offset) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        new FileInputStream(fd).getChannel().read(header, offset); // not closed: the fd stays the player's
        int byteRate = 0;
        for (int at = 12; at + 8 <= header.position() && header.getInt(0) == 0x46464952; ) { // "RIFF"
            int id = header.getInt(at), size = header.getInt(at + 4);
            if (size < 0) return;
            if (id == 0x20746d66) byteRate = header.getInt(at + 16); // "fmt "
            if (id == 0x61746164 && byteRate > 0) { // "data"
                addMediaInfo(dataSource, new MediaInfo((int) (size * 1000L / byteRate), 0));
                return;
            }
            at += 8 + size + (size & 1);
        }
    }
}
