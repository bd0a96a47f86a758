package unnamed;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/** The Glide options the old screens load their images with. */
public final class GlideOptionsFactory {
    private GlideOptionsFactory() {
    }

    /** Glide's defaults. */
    public static RequestOptions defaultOptions() {
        return new RequestOptions();
    }

    public static RequestOptions create() {
        return defaultOptions();
    }

    public static RequestOptions createOptions() {
        return defaultOptions();
    }

    /** Cropped to a circle (flags). */
    public static RequestOptions circleCropOptions() {
        return RequestOptions.circleCropTransform();
    }

    /** Users' pictures: cropped to a circle. */
    public static RequestOptions avatarOptions() {
        return circleCropOptions();
    }

    /** The image fades in over the placeholder. */
    public static DrawableTransitionOptions crossFade() {
        return DrawableTransitionOptions.withCrossFade();
    }
}
