package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.welvotro.timer2.timer.ui.guided.GuidedActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Opens the guided meditation once its background picture is loaded (Glide keeps it for the
 * screen), or when it cannot be: either way the launch is no longer waiting on a picture.
 */
public class BackgroundImageTarget extends CustomTarget<Bitmap> {
    private final Activity activity;
    private final Intent intent;

    public BackgroundImageTarget(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    private void open() {
        GuidedActivity.resetImageLoading();
        activity.startActivityForResult(intent, 3);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        open();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        open();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
