/*
 * Builds two kinds of object, depending on the constructor. The first precomputes a decay
 * animation: its target value, duration in nanoseconds and end velocity, which the ct overrides
 * then sample by play time. The second appends TelemetryEvent entries to files in the app's
 * "events" directory. It reads them back as JSON under a guard taken through runExclusive. The
 * shared fields hold different types for each role and are cast back at each use, so the animation
 * methods only work on an instance from the first constructor and the file methods only on one
 * from the second.
 */
package unnamed

import android.content.Context
import java.io.File
import java.io.FileOutputStream

// Each field serves both roles of this class: the decay animation built by the first constructor
// and the event file store built by the second one.
class EventStore : ct {
    val specOrContext: Any
    val durationOrLimit: Long
    val targetOrLock: Any?
    val initialValueOrFlow: Any?
    val initialVelocityOrScope: Any?
    val endVelocityOrJson: Any?
    var converterOrFile: Any? = null
    var valueOrStream: Any? = null

    // Precomputes the target value, the duration and the end velocity of the decay.
    constructor(spec: q62, converter: x1a, initialValue: Any?, initialVelocity: st) {
        val decay = dd7(spec.a, 17)
        specOrContext = decay
        converterOrFile = converter
        valueOrStream = initialValue
        // Later sampling in b and f starts from this vector and the copied initial velocity, so
        // the caller's vector is not read after construction.
        initialValueOrFlow = converter.a.invoke(initialValue) as st
        initialVelocityOrScope = j15.K(initialVelocity)
        val fromVector = converter.b
        if (decay.e == null) {
            decay.e = (initialValueOrFlow as st).c()
        }
        val targetVector = decay.e as st
        val targetSize = targetVector.b()
        for (i in 0 until targetSize) {
            val floatDecay = decay.b as zm8
            val start = (initialValueOrFlow as st).a(i)
            val velocity = initialVelocity.a(i)
            val spline = floatDecay.b as bs2
            val deceleration = spline.b(velocity)
            val rate = aj3.a
            val friction = spline.a * spline.b
            // The distance grows exponentially with the deceleration term. For example, with rate
            // 2 and deceleration 1 it is about 7.39 times friction. Its sign comes from the
            // velocity, so a negative velocity puts the target below start.
            val distance = (Math.exp(rate / (rate - 1.0) * deceleration) * friction).toFloat()
            targetVector.e(Math.signum(velocity) * distance + start, i)
        }
        targetOrLock = fromVector.invoke(targetVector)

        if (decay.d == null) {
            decay.d = (initialValueOrFlow as st).c()
        }
        val velocityVector = decay.d as st
        val velocitySize = velocityVector.b()
        var duration = 0L
        for (i in 0 until velocitySize) {
            val floatDecay = decay.b as zm8
            val velocity = initialVelocity.a(i)
            // Keeps the longest component time, so the animation runs until its slowest component
            // ends. The milliseconds are truncated to Long before scaling to nanoseconds, so 0.5 s
            // gives 500 ms and then 500,000,000.
            duration = Math.max(
                duration,
                (Math.exp((floatDecay.b as bs2).b(velocity) / (aj3.a - 1.0)) * 1000.0).toLong() * 1000000L
            )
        }
        durationOrLimit = duration

        endVelocityOrJson = j15.K(decay.J(durationOrLimit, initialValueOrFlow as st, initialVelocity))
        val endVelocity = endVelocityOrJson as st
        val endSize = endVelocity.b()
        for (i in 0 until endSize) {
            // Clamping to the range -0.0 to 0.0 turns every end-velocity component into zero.
            endVelocity.e(endVelocity.a(i).coerceIn(-0.0f, 0.0f), i)
        }
    }

    constructor(context: Context) {
        val ioDispatcher = sa2.b
        specOrContext = context
        durationOrLimit = 4194304L
        targetOrLock = in8(1, 0)
        initialValueOrFlow = cz.a(0, 7, null)
        initialVelocityOrScope = yu1.a(ioDispatcher)
        // Lets readEvents decode entries that carry keys TelemetryEvent does not declare.
        endVelocityOrJson = sz6.d { ignoreUnknownKeys = true }
        // Opens the current file stream during construction, so readAll and readEvents have a file
        // to read from the start.
        roll()
    }

    override fun a(): Boolean = false

    /**
     * While c(playTimeNanos) is false, this computes the velocity at that time. After that it
     * returns the zeroed end velocity.
     */
    override fun b(playTimeNanos: Long): st {
        if (!c(playTimeNanos)) {
            return (specOrContext as dd7).J(playTimeNanos, initialValueOrFlow as st, initialVelocityOrScope as st)
        }
        return endVelocityOrJson as st
    }

    override fun d(): Long = durationOrLimit

    override fun e(): x1a = converterOrFile as x1a

    /**
     * Each component moves from its start by the signed fling distance, scaled through
     * pn.a(fraction). For example, 250 ms into a 1000 ms fling gives a fraction of 0.25. A fling
     * duration of zero uses 1 and avoids a division by zero. Once c reports true, the precomputed
     * target is returned.
     */
    override fun f(playTimeNanos: Long): Any? {
        if (!c(playTimeNanos)) {
            val fromVector = (converterOrFile as x1a).b
            val decay = specOrContext as dd7
            val initialValue = initialValueOrFlow as st
            val initialVelocity = initialVelocityOrScope as st
            // The value vector is created once on the decay and then overwritten on each call.
            if (decay.c == null) {
                decay.c = initialValue.c()
            }
            val valueVector = decay.c as st
            val size = valueVector.b()
            for (i in 0 until size) {
                val floatDecay = decay.b as zm8
                val start = initialValue.a(i)
                val velocity = initialVelocity.a(i)
                val playTimeMillis = playTimeNanos / 1000000L
                val fling = (floatDecay.b as bs2).a(velocity)
                val flingDuration = fling.c
                val fraction = if (flingDuration > 0L) playTimeMillis.toFloat() / flingDuration else 1.0f
                val distance = fling.b
                valueVector.e(Math.signum(fling.a) * distance * pn.a(fraction).a + start, i)
            }
            return fromVector.invoke(valueVector)
        }
        return targetOrLock
    }

    override fun g(): Any? = targetOrLock

    /**
     * Reads the whole current file while holding the guard, so the read does not overlap other
     * runExclusive blocks.
     */
    suspend fun readAll(): ArrayList<TelemetryEvent> {
        val list = ArrayList<TelemetryEvent>()
        runExclusive {
            list.addAll(readEvents(converterOrFile as File))
        }
        return list
    }

    /**
     * Entries are separated by ",\n". A trailing separator leaves an empty piece, which is
     * dropped, so "a,\nb,\n" yields two entries.
     */
    fun readEvents(file: File): ArrayList<TelemetryEvent> {
        val entries = file.readText()
            .split(",\n")
            .filter { it.length > 0 }
        return entries.mapTo(ArrayList<TelemetryEvent>(entries.size)) {
            (endVelocityOrJson as ly4).b(TelemetryEvent.serializer(), it)
        }
    }

    // Closes the current stream and appends to the first event file not yet marked ".ready",
    // or to a new one.
    fun roll() {
        val context = specOrContext as Context
        val stream = valueOrStream as FileOutputStream?
        stream?.close()

        // Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory if it is missing.
        val base = context.getDir("events", 0)

        var sealed: File? = null
        // walkTopDown also yields the base directory itself, which the directory check skips.
        for (candidate in base.walkTopDown()) {
            if (candidate.isDirectory) continue
            if (!candidate.name.endsWith(".ready") && !candidate.isDirectory) {
                sealed = candidate
                break
            }
        }

        // Without a reusable file, a new one is named with the current time in milliseconds.
        converterOrFile = sealed
            ?: File(context.getDir("events", 0), "events-${System.currentTimeMillis()}")

        // The true flag opens the file in append mode, so a reused file keeps its earlier entries.
        valueOrStream = FileOutputStream(converterOrFile as File, true)
    }

    suspend fun runExclusive(block: () -> Unit) {
        (targetOrLock as in8).a()
        // The finally block makes c() run even when the block throws, so a failed read does not
        // leave the guard held.
        try {
            block.invoke()
        } finally {
            (targetOrLock as in8).c()
        }
    }
}
