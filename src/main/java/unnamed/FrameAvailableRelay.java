package unnamed;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;

/**
 * An add-on for {@link SurfaceTexture} which enables reception of frame-available events on Java
 * threads with {@link Handler}s.
 *
 */
public final class FrameAvailableRelay
        implements SurfaceTexture.OnFrameAvailableListener,
        Runnable {

    public final int[] textureIds;

    public EGLDisplay eglDisplay;
    public EGLContext eglContext;
    public EGLSurface eglSurface;

    public SurfaceTexture surfaceTexture;
    public final Handler handler;

    /**
     * Constructor.
     *
     * @param handler Handler to post frame-available events to.
     */
    public FrameAvailableRelay(final Handler handler) {
        this.handler = handler;
        textureIds = new int[1];
    }

    /**
     * Called on an arbitrary thread; posts this to {@link #handler}, where the frame
     * will eventually be latched.
     */
    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        // Frame events can arrive on any thread, so only a post happens here. Each post runs run()
        // once on the handler thread. updateTexImage must be called on the thread whose GL context
        // owns the texture.
        handler.post(this);
    }

    /**
     * Called on the handler thread; latches frame data into the GL context.
     */
    @Override
    public void run() {
        // Frames that arrive before surfaceTexture is assigned, or after it is cleared, are
        // skipped.
        if (surfaceTexture != null) {
            try {
                // A posted latch can run after the texture is released or detached and then throw.
                // The error is dropped so the handler thread keeps going.
                surfaceTexture.updateTexImage();
            } catch (final RuntimeException e) {
                // ignore
            }
        }
    }

    /**
     * Key/value pairs ending with EGL_NONE: 8-bit RGBA, no depth buffer, ES2-renderable window
     * surfaces.
     */
    public static final int[] eglConfigAttribs = {
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,

            EGL14.EGL_DEPTH_SIZE, 0,
            EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,

            EGL14.EGL_NONE
    };
}
