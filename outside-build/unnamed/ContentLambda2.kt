/*
 * Wraps a call to ElementContent.render as a (UiComposer, Int) function whose constructor captures
 * every render argument except the composer.
 */
package unnamed

class ContentLambda2(
        private val element: StripeElement,
        private val key: String,
        private val elementState: ElementState,
        private val position: Int,
        private val modifier: ElementModifier,
        private val changed: Int,
        private val defaults: Int,
) : (UiComposer, Int) -> Unit {
    override fun invoke(composer: UiComposer, flags: Int) {
        // The composer comes from the call, the incoming flags are not used, and the lowest bit of
        // the captured changed value is always set.
        ElementContent.render(element, key, elementState, position, modifier, composer, changed or 1, defaults)
    }
}
