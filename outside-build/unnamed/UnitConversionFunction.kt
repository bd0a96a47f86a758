/*
 * Implements one-argument function references whose behavior is picked by an integer selector.
 * Most selectors turn a number into a Health Connect unit value: energy, pressure, length, volume
 * or mass. Selector 10 encodes a path as a Firestore reference value. Selectors 0, 16 and 17 act
 * on the bound receiver instead: they toggle a pressable node, check a locked listener map, or
 * pass an error to a sink. The first constructor takes its reflective metadata from companion
 * lookups keyed by the same selector.
 */
package unnamed

import kotlin.jvm.internal.FunctionReferenceImpl

class UnitConversionFunction : FunctionReferenceImpl, (Any?) -> Any? {
    /**
     * Fixed at construction, and invoke branches on it at every call.
     */
    val selector: Int

    /**
     * All metadata comes from the selector. Selectors absent from the lookups, such as 0, 16 or
     * 17, get the Energy companion and kilocalories entries.
     */
    constructor(selector: Int) : super(
        1,
        boundReceiverFor(selector),
        ownerFor(selector),
        nameFor(selector),
        signatureFor(selector),
        0
    ) {
        this.selector = selector
    }

    /**
     * Takes the metadata directly, so the receiver-based selectors can be given the node, map or
     * sink that invoke casts receiver to.
     */
    constructor(arity: Int, owner: Any?, klass: Class<*>, name: String, signature: String, flags: Int, selector: Int) : super(arity, owner, klass, name, signature, flags) {
        this.selector = selector
    }

    override fun invoke(param: Any?): Any? {
        when (selector) {
            0 -> {
                val isActive = param as Boolean
                val job = receiver as PressableNode
                val handler = job.keyPressInteractions
                // True activates the node. False releases outstanding presses first and then
                // resets its state.
                if (isActive) {
                    job.onActivated()
                } else {
                    if (job.interactionSource != null) {
                        val childMap = handler.values
                        val meta = handler.metadata
                        // Scans words 0 through size - 2, so the last metadata word is never read;
                        // an array shorter than two words skips the scan.
                        val limit = meta.size - 2
                        if (limit >= 0) {
                            var i = 0
                            while (true) {
                                var word = meta[i]
                                // Each byte of the metadata word marks a slot; a byte below 0x80 is an occupied slot
                                if ((word.inv() shl 7 and word and -9187201950435737472L) != -9187201950435737472L) {
                                    // Yields 8 for each word before limit and 7 for the word at
                                    // limit. With i = limit, (0).inv() is -1, and its top bit
                                    // shifted down gives 1.
                                    val slots = 8 - ((i - limit).inv() ushr 31)
                                    var j = 0
                                    while (j < slots) {
                                        if ((word and 255L) < 128L) {
                                            // The slot index is the word index times eight plus
                                            // the byte position; for example, word 2 and byte 3
                                            // give slot 19.
                                            val child = childMap[(i shl 3) + j] as PressInteraction
                                            CoroutineLauncher.launch(job.coroutineScope(), null, null, InteractionReleaseTask(job, child, null, 0), 3)
                                        }
                                        word = word shr 8
                                        j++
                                    }
                                    // Only the word at limit has fewer than 8 slots, so finishing
                                    // it ends the scan.
                                    if (slots != 8) break
                                }
                                if (i == limit) break
                                i++
                            }
                        }
                        val notifier = job.pressInteraction
                        if (notifier != null) {
                            // The current press is released with code 1, while the stored
                            // interactions above use code 0.
                            CoroutineLauncher.launch(job.coroutineScope(), null, null, InteractionReleaseTask(job, notifier, null, 1), 3)
                        }
                    }
                    // Clearing comes after every release task has been launched, and each task was
                    // already handed its interaction.
                    handler.clear()
                    job.pressInteraction = null
                    job.onDeactivated()
                }
                return Unit
            }
            1, 2, 26, 27 -> {
                val n = param as Number
                // Any Number is accepted; for example, an Int 5 becomes 5.0 kilocalories.
                return EnergyUnits.kilocalories(n.toDouble())
            }
            3, 4, 5, 6, 7, 8 -> {
                val n = param as Number
                return Pressure(n.toDouble())
            }
            9, 11, 12, 13, 14 -> {
                val n = param as Number
                return LengthUnits.meters(n.toDouble())
            }
            10 -> {
                val item = param as ListItem
                val builder = FirestoreValue.newBuilder()
                // A path whose string form is a/b becomes the reference value /a/b.
                builder.setReferenceValue("/" + item.pathString())
                return builder.build()
            }
            15 -> {
                val n = param as Number
                return Volume(n.toDouble(), VolumeUnits.LITERS)
            }
            16 -> {
                val map = receiver as LockedMap
                val lock = map.lock
                lock.lock()
                // The listener values are copied while the lock is held, and finally releases the
                // lock even if copying throws, so the check below runs unlocked.
                val snapshot = try {
                    map.listeners.values.toList()
                } finally {
                    lock.unlock()
                }
                val iterator = snapshot.iterator()
                // Any registered listener makes this call fail
                if (iterator.hasNext()) {
                    iterator.next() as ChangeListener
                    throw NullPointerException()
                }
                return Unit
            }
            17 -> {
                val t = param as Throwable
                val sink = receiver as ErrorSink
                // The throwable is passed on unchanged, and the call returns Unit.
                sink.onError(t)
                return Unit
            }
            18, 19, 20, 21, 22, 23, 24, 25, 28, 29 -> {
                val n = param as Number
                return MassUnits.grams(n.toDouble())
            }
            else -> {
                // Selectors outside every listed case, such as 30, also produce grams.
                val n = param as Number
                return MassUnits.grams(n.toDouble())
            }
        }
    }

    companion object {
        /**
         * Unlisted selectors get the energy entries here and in the three lookups below, which
         * keeps the receiver, owner, name and signature in step.
         */
        private fun boundReceiverFor(selector: Int): Any? = when (selector) {
            3, 4, 5, 6, 7, 8 -> Pressure.Companion
            9, 11, 12, 13, 14 -> Length.Companion
            10 -> ValueEncoder.INSTANCE
            15 -> Volume.Companion
            18, 19, 20, 21, 22, 23, 24, 25, 28, 29 -> Mass.Companion
            else -> Energy.Companion
        }

        private fun ownerFor(selector: Int): Class<*> = when (selector) {
            3, 4, 5, 6, 7, 8 -> PressureUnits::class.java
            9, 11, 12, 13, 14 -> LengthUnits::class.java
            10 -> ValueEncoder::class.java
            15 -> VolumeFactory::class.java
            18, 19, 20, 21, 22, 23, 24, 25, 28, 29 -> MassUnits::class.java
            else -> EnergyUnits::class.java
        }

        private fun nameFor(selector: Int): String = when (selector) {
            3, 4, 5, 6, 7, 8 -> "millimetersOfMercury"
            9, 11, 12, 13, 14 -> "meters"
            10 -> "encodeValue"
            15 -> "liters"
            18, 19, 20, 21, 22, 23, 24, 25, 28, 29 -> "grams"
            else -> "kilocalories"
        }

        private fun signatureFor(selector: Int): String = when (selector) {
            3, 4, 5, 6, 7, 8 -> "millimetersOfMercury(D)Landroidx/health/connect/client/units/Pressure;"
            9, 11, 12, 13, 14 -> "meters(D)Landroidx/health/connect/client/units/Length;"
            10 -> "encodeValue(Lcom/google/firebase/firestore/model/ResourcePath;)Lcom/google/firestore/v1/Value;"
            15 -> "liters(D)Landroidx/health/connect/client/units/Volume;"
            18, 19, 20, 21, 22, 23, 24, 25, 28, 29 -> "grams(D)Landroidx/health/connect/client/units/Mass;"
            else -> "kilocalories(D)Landroidx/health/connect/client/units/Energy;"
        }
    }
}
