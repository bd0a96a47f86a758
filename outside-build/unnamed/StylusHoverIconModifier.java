/*
 * Hover icon node for stylus pointers. It accepts pointer types 3 and 4 only, and stores the
 * chosen icon on the hover icon service found through the composition locals.
 */
package unnamed;

public final class StylusHoverIconModifier extends HoverIconModifierNode {
    @Override
    public final boolean isHoverType(int i) {
        return i == 3 || i == 4;
    }

    @Override
    public final void setIconProvider(HoverIcon icon) {
        IconService iconService = (IconService) Checks.lookupLocal(this, UiLocals.hoverIconService);
        // When no service is provided, the icon is dropped without error.
        if (iconService != null) {
            ((IconServiceImpl) iconService).icon = icon;
        }
    }

    @Override
    public final Object getFactoryName() {
        return "androidx.compose.ui.input.pointer.StylusHoverIcon";
    }

    public StylusHoverIconModifier(HoverIconSource source, HoverCallback callback) {
        super(source, callback);
    }
}
