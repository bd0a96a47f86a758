package co.welvotro.android.player

import io.reactivex.functions.Function

class VolumeFadeMapper: Function<Long, Float> {
    private val numerator = 25L
    private val denominator = 1000L
    private val scale = 1f

    // Volume increasing linearly from zero with each tick
    override fun apply(item: Long): Float =
            scale * item.toFloat() * (numerator.toFloat() / denominator)
}
