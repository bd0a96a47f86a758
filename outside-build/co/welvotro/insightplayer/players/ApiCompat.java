/*
 * Wraps single calls to newer Android platform APIs in static methods: image-reader builder setup,
 * surface visibility, back-navigation callback registration, stylus handwriting, package-manager
 * flag objects, typed intent and bundle extras, and waiting on a sync fence. The methods share no
 * state and do not call one another. A builder from createImageReaderBuilder can be passed through
 * configurePrivateFormat, configureUsage and one of the setMaxImages methods before it is built.
 * No SDK check happens here, so each caller must already run on a platform level that provides
 * these APIs.
 */
package co.welvotro.insightplayer.players;

import backnav.BackCallbackHandler;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import co.welvotro.insightplayer.models.PlayerMeta;

import com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Static wrappers around newer platform APIs.
 */
public abstract class ApiCompat {

    /**
     * With PRIVATE the buffer layout is implementation-defined, so image contents are not meant to
     * be read through CPU planes.
     */
    public static void configurePrivateFormat(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    /** Registers a predictive back callback with default priority. */
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    /**
     * Marks the reader's buffers as sampleable by the GPU, so acquired images can be used as
     * textures.
     */
    public static void configureUsage(ImageReader.Builder builder) {
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    /**
     * The reader can hold at most 4 acquired images at once; acquiring another before one is
     * closed throws IllegalStateException.
     */
    public static void setMaxImagesSmall(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }

    /**
     * Same rule as setMaxImagesSmall, but allows 6 images in flight.
     */
    public static void setMaxImagesLarge(ImageReader.Builder builder) {
        builder.setMaxImages(6);
    }

    public static void showSurface(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }

    public static void disableHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    /**
     * GET_META_DATA makes the returned ApplicationInfo carry its manifest meta-data bundle.
     */
    public static PackageManager.ApplicationInfoFlags defaultApplicationInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    /**
     * A value of 0 requests no optional PackageInfo sections.
     */
    public static PackageManager.PackageInfoFlags defaultPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0);
    }

    /**
     * MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category.
     */
    public static PackageManager.ResolveInfoFlags defaultResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static ImageReader.Builder createImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    /** Casts the given object to a back callback. */
    public static OnBackInvokedCallback asBackCallback(Object dispatcher) {
        // The cast throws ClassCastException if the object does not implement
        // OnBackInvokedCallback, while null passes through unchanged.
        return (OnBackInvokedCallback) dispatcher;
    }

    // The typed getSerializableExtra/getParcelableExtra overloads below need API 33.

    public static Serializable readPlayerMeta(Intent intent) {
        // Returns null when the intent has no extra under this key.
        return intent.getSerializableExtra(
            "extra_player_meta", PlayerMeta.class);
    }

    public static Object readNotificationExtra(Intent intent) {
        return intent.getParcelableExtra("notification", Notification.class);
    }

    public static ArrayList readSelectedItems(Bundle bundle) {
        // Any Parcelable element type is accepted, and the list is returned as a raw ArrayList.
        return bundle.getParcelableArrayList(
            "selectedItems", Parcelable.class);
    }

    /**
     * Blocks the calling thread with no timeout until the fence signals.
     */
    public static void awaitFence(SyncFence fence) {
        fence.awaitForever();
    }

    public static Serializable readForegroundServiceStartParameter(Intent intent) {
        // The key is the fully qualified name of the class expected as the extra's type.
        return intent.getSerializableExtra(
            "com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter",
            ForegroundServiceStartParameter.class);
    }

    public static Object readChosenComponent(Intent intent) {
        // The chooser puts this extra on the intent it sends back when the user picks a target;
        // the result is null when the extra is absent.
        return intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.class);
    }

    /** Registers the handler with overlay priority. */
    public static void registerDefaultBackCallback(
        OnBackInvokedDispatcher dispatcher, BackCallbackHandler handler) {
        // Overlay-priority callbacks are dispatched before those that registerBackCallback adds at
        // default priority; the handler must implement OnBackInvokedCallback for this call to
        // compile.
        dispatcher.registerOnBackInvokedCallback(
            OnBackInvokedDispatcher.PRIORITY_OVERLAY, handler);
    }

    public static void noOp() {}
}
