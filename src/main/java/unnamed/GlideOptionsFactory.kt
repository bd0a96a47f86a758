package unnamed

import com.bumptech.glide.request.RequestOptions

object GlideOptionsFactory {
    /** Avatars are round. */
    @JvmStatic
    fun avatarOptions(): RequestOptions = RequestOptions.circleCropTransform()
}
