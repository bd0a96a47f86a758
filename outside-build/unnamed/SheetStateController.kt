/*
 * Controls a draggable sheet's position by building a DraggableSheetState from the initial
 * position, density, animation spec and change-confirmation callback. It rejects a half-expanded
 * start when that position is skipped, and offers hide, show and a visibility check. Every move
 * goes through the companion animateTo, which passes the state, the target and the state's current
 * offset to SheetAnimator.
 */
package unnamed

class SheetStateController(
        initialValue: SheetPosition,
        density: ScreenDensity,
        confirmValueChange: (SheetPosition) -> Boolean,
        animationSpec: SheetAnimationSpec,
        val skipHalfExpanded: Boolean,
) {
    val state = DraggableSheetState(
            initialValue,
            DragCallbackFactory(density, 21),
            ConfirmValueChangeFactory(density, 17),
            animationSpec,
            confirmValueChange,
    )

    init {
        // The state property is initialized before this block runs, so the check comes after the
        // state exists; the failure goes through ArgumentChecks.fail.
        if (skipHalfExpanded && initialValue == SheetPosition.HalfExpanded) {
            ArgumentChecks.fail(
                "The initial value must not be set to HalfExpanded if skipHalfExpanded is set to" +
                        " true."
            )
        }
    }

    companion object {
        suspend fun animateTo(sheet: SheetStateController, target: SheetPosition) {
            var offsetState = sheet.state.offsetState
            // The offset holder is cast to SheetOffsetState, so a holder of any other type ends in
            // ClassCastException.
            SheetAnimator.animate(sheet.state, target, (offsetState as SheetOffsetState).currentOffset())
        }
    }

    suspend fun hide() = animateTo(this, SheetPosition.Hidden)

    /**
     * True for every position other than Hidden, read through a cast of the state's value holder.
     */
    val isVisible: Boolean
        get() = (state.valueHolder as StateHolder<SheetPosition>).value != SheetPosition.Hidden

    /**
     * Opens the sheet with animation. From hidden it moves to the half-expanded anchor when there
     * is one and to expanded otherwise; from any other position it moves to expanded, or to hidden
     * when there is no expanded anchor.
     */
    suspend fun show() {
        var anchors = state.anchors
        val hasExpandedState = anchors.positions.containsKey(SheetPosition.Expanded)

        val currentValue = (state.valueHolder as StateHolder<SheetPosition>).value
        animateTo(
                this,
                when (currentValue) {
                    SheetPosition.Hidden ->
                        if (state.anchors.positions.containsKey(SheetPosition.HalfExpanded)) {
                            SheetPosition.HalfExpanded
                        } else {
                            SheetPosition.Expanded
                        }
                    else -> if (hasExpandedState) SheetPosition.Expanded else SheetPosition.Hidden
                }
        )
    }
}
