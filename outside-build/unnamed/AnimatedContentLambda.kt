/*
 * Composes one child of an animated content switch inside a layer whose alpha animates between 0
 * and 1. Each pass reads the transition's current and target states and maps each one to 1.0 when
 * it equals this child's targetValue and to 0.0 otherwise. Both values feed a float animation on
 * the transition, using a spec built from contentSlot. That animation drives a cached layer block
 * on a top-start box node, and childContent is composed inside the node.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class AnimatedContentLambda(
    @JvmField val animationState: TapScanState,
    @JvmField val contentSlot: ScanModifier,
    @JvmField val targetValue: Any?,
    @JvmField val childContent: Function3<Any?, UiComposer, Int, Unit>
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    /**
     * Takes the composer and a mask of changed flags; each startReplaceGroup below is closed by
     * end(false) and the reusable node by end(true), so groups stay paired.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as UiComposer
        val changed = (p2 as Number).toInt()
        val noChanges = 0
        // Low two bits equal to 2 mark the inputs as unchanged: changed=2 gives 2 and 3 = 2, so
        // shouldRun is false, while changed=0 gives shouldRun true.
        val shouldRun = (changed and 3) != 2
        val composerImpl = composer as UiComposerImpl
        if (composerImpl.shouldExecute(changed and 1, shouldRun)) {
            val specSupplier = SpecSupplier(contentSlot, 2)
            val converter = Converters.floatConverter
            val transition = animationState
            val seeking = transition.isSeeking()
            val stateHolder = transition.state
            val empty = ComposerConstants.empty
            var currentState: Any?
            if (!seeking) {
                // When not seeking, the current state is remembered keyed on the transition and is
                // read again only when the transition changes or nothing is stored yet.
                composerImpl.startReplaceGroup(1666573488)
                val transitionChanged = composerImpl.changed(transition)
                currentState = composerImpl.rememberedValue()
                if (transitionChanged || currentState === empty) {
                    // Read the current state without recording a snapshot read
                    val snapshot = SnapshotSupport.currentThreadSnapshot()
                    val readObserver = snapshot?.readObserver()
                    val previous = SnapshotSupport.makeCurrentNonObservable(snapshot)
                    try {
                        currentState = stateHolder.currentState()
                    } finally {
                        SnapshotSupport.restoreNonObservable(snapshot, previous, readObserver)
                    }
                    composerImpl.updateRememberedValue(currentState)
                }
                composerImpl.end(false)
            } else {
                composerImpl.startReplaceGroup(1666827533)
                composerImpl.end(false)
                // While seeking, the state is read directly on every pass instead of coming from
                // the remembered value.
                currentState = stateHolder.currentState()
            }
            composerImpl.startReplaceGroup(1378811975)
            // If the transition currently sits at this child's value, the animation starts fully
            // visible (1.0); any other state starts it hidden (0.0).
            val initialAlpha = if (currentState == targetValue) 1.0f else 0.0f
            composerImpl.end(false)
            val targetChanged = composerImpl.changed(transition)
            var targetReader = composerImpl.rememberedValue()
            if (targetChanged || targetReader === empty) {
                targetReader = StateFactories.derivedState(TransitionValueReader(transition, 0))
                composerImpl.updateRememberedValue(targetReader)
            }
            val target = (targetReader as ValueHolder).value
            composerImpl.startReplaceGroup(1378811975)
            // Same rule for the target, so the child becoming the target animates 0.0 to 1.0 and
            // the one being left animates 1.0 to 0.0.
            val targetAlpha = if (target == targetValue) 1.0f else 0.0f
            composerImpl.end(false)
            val segmentChanged = composerImpl.changed(transition)
            var segmentReader = composerImpl.rememberedValue()
            if (segmentChanged || segmentReader === empty) {
                segmentReader = StateFactories.derivedState(TransitionValueReader(transition, 1))
                composerImpl.updateRememberedValue(segmentReader)
            }
            val animation = TransitionAnimations.createAnimation(
                transition,
                initialAlpha,
                targetAlpha,
                specSupplier.invoke((segmentReader as ValueHolder).value, composerImpl, noChanges) as ScanModifier,
                converter,
                composerImpl,
                0
            )
            val animationChanged = composerImpl.changed(animation)
            var cachedBlock = composerImpl.rememberedValue()
            // The layer block is rebuilt only when the animation object changes, so the modifier
            // stays the same across passes that yield the same animation.
            if (animationChanged || cachedBlock === empty) {
                cachedBlock = LayerBlock(animation, 13)
                composerImpl.updateRememberedValue(cachedBlock)
            }
            val layerBlock = cachedBlock as Function1<*, *>
            val modifier = LayerModifiers.withLayer(ModifierRoot.instance, layerBlock)
            val measurePolicy = BoxPolicies.boxPolicy(Alignments.topStart, false)
            val keyHash = composerImpl.compoundKeyHash.hashCode()
            val locals = composerImpl.currentLocalMap()
            val materialized = ModifierMaterializer.materialize(composerImpl, modifier)
            val factory = NodeOps.factory
            composerImpl.startReusableNode()
            // The first composition creates the node from the factory; later passes reuse the
            // existing node and only apply the setters below.
            if (composerImpl.inserting) {
                composerImpl.createNode(factory)
            } else {
                composerImpl.useNode()
            }
            NodeUpdater.set(composerImpl, measurePolicy, NodeOps.setMeasurePolicy)
            NodeUpdater.set(composerImpl, locals, NodeOps.setLocals)
            NodeUpdater.setInt(composerImpl, keyHash, NodeOps.setKeyHash)
            NodeUpdater.apply(composerImpl, NodeOps.applyUpdate)
            NodeUpdater.set(composerImpl, materialized, NodeOps.setModifier)
            childContent.invoke(targetValue, composerImpl, noChanges)
            composerImpl.end(true)
        } else {
            // When nothing changed, the whole group is skipped and its earlier content is kept.
            composerImpl.skipToGroupEnd()
        }
        return Unit
    }
}
