/*
 * Checks two small library pieces under Robolectric. The first is how HandlerExecutor treats its
 * first constructor argument. The second is that Snapshot.readAll returns the content of the
 * second of its streams, and that a StacklessException carries an empty stack trace.
 */
package app;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import app.disk.Snapshot;
import app.dispatch2.HandlerExecutor;
import app.errors.StacklessException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LibraryInternalsTest {

    @Test
    public void handlerExecutorPostsInModeZeroAndRunsInlineOtherwise() {
        Handler main = new Handler(Looper.getMainLooper());
        List<String> ran = new ArrayList<>();
        // Mode 0 posts the task to the main looper, so it has not run by the first assertion; mode
        // 1 runs its task on the calling thread at once.
        new HandlerExecutor(0, main).execute(() -> ran.add("posted"));
        new HandlerExecutor(1, main).execute(() -> ran.add("inline"));
        assertEquals(List.of("inline"), ran);
        // Draining the main looper runs the posted task, which lands after the inline one.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("inline", "posted"), ran);
    }

    @Test
    public void snapshotReadsTheSecondStreamAndErrorsCarryNoStack() throws Exception {
        // The "ü" makes the check depend on readAll decoding multi-byte UTF-8 rather than single
        // bytes.
        InputStream[] streams = {
                new ByteArrayInputStream("meta".getBytes(StandardCharsets.UTF_8)),
                new ByteArrayInputStream("value ü".getBytes(StandardCharsets.UTF_8))};
        try (Snapshot snapshot = new Snapshot(streams)) {
            assertEquals("value ü", snapshot.readAll());
        }
        assertEquals(0, new StacklessException("x").getStackTrace().length);
    }
}
