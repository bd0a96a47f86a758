package co.welvotro.android.player

import io.reactivex.functions.Function

class FadeVolumeMapper: Function<Long, Float> {
    private val numerator = 25L
    private val denominator = 1000L
    private val scale = 1f

    // Volume decreasing linearly from scale with each tick
    override fun apply(item: Long): Float =
            scale * (1.0f - item.toFloat() * (numerator.toFloat() / denominator))
}
