/*
 * Modifier element holding the ColorProvider that supplies a background color; toString shows that
 * provider.
 */
package unnamed;

public final class BackgroundColorModifier implements ModifierElement {
    public final ColorProvider colorProvider;

    public BackgroundColorModifier(final ColorProvider colorProvider) {
        this.colorProvider = colorProvider;
    }

    @Override
    public final String toString() {
        return "BackgroundModifier(colorProvider=" + this.colorProvider + ")";
    }
}
