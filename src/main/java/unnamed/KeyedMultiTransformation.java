/*
 * Chains several Glide bitmap transformations into one and ties it to a string the caller gives,
 * so Glide's caches tell loads apart by that string plus each inner transformation's own key.
 * transform feeds each step's output into the next and recycles results that are no longer needed.
 * updateDiskCacheKey, equals and hashCode all combine the key with the array in its order. An
 * empty array returns the given resource untouched.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Glide's transformations applied in order, cached under a key of the caller's (the picture's
 * address), so that the same picture with the same transformations comes from the cache.
 */
public class KeyedMultiTransformation implements Transformation<Bitmap> {
    private final Transformation<Bitmap>[] transformations;
    private final String key;

    /**
     * The cast is not checked at run time; the array's elements are trusted to be bitmap
     * transformations.
     */
    @SuppressWarnings("unchecked")
    public KeyedMultiTransformation(Transformation[] transformations, String key) {
        this.transformations = (Transformation<Bitmap>[]) transformations;
        this.key = key;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Resource<Bitmap> current = resource;
        for (Transformation<Bitmap> transformation : transformations) {
            Resource<Bitmap> next = transformation.transform(context, current, outWidth, outHeight);
            // An intermediate result is recycled once the next step has replaced it. The caller's
            // resource is never recycled here, and neither is one a step handed back unchanged.
            // E.g. with A then B, A's output is recycled after B returns a new one.
            if (current != resource && current != next) current.recycle();
            current = next;
        }
        return current;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The prefixed key goes in first, then each inner key in array order, so reordering the
        // transformations gives a different disk key.
        messageDigest.update(("keyed:" + key).getBytes(StandardCharsets.UTF_8));
        for (Transformation<Bitmap> transformation : transformations) transformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal only with the same key and element-wise equal arrays in the same
        // order, which matches hashCode.
        return o instanceof KeyedMultiTransformation && ((KeyedMultiTransformation) o).key.equals(key)
                && Arrays.equals(((KeyedMultiTransformation) o).transformations, transformations);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(transformations);
    }
}
