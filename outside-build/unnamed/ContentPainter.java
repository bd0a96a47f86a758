/*
 * Places child Placeables at integer positions packed into one long, with x in the upper 32 bits
 * and y in the lower 32, optionally mirroring x for right-to-left layouts. Each helper first hands
 * the painter's flag to the child through applyPaintState. It then calls placeAt with the offset
 * combined with the child's density by Offsets.plus. Subclasses supply the layout direction and
 * the intrinsic width used for mirroring.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public abstract class ContentPainter implements DensityProvider {
    public boolean flag;

    /**
     * Only children that implement ToggleListener receive the flag; other Placeables are left as
     * they are. getClass forces a NullPointerException on a null painter.
     */
    public static final void applyPaintState(Placeable p, ContentPainter painter) {
        painter.getClass();
        if (p instanceof ToggleListener) {
            ((ToggleListener) p).onToggled(painter.flag);
        }
    }

    public static void drawAt(ContentPainter painter, Placeable p, int x, int y) {
        painter.drawWithOffset(p, x, y, 0.0f);
    }

    public static void drawAtOffset(ContentPainter painter, Placeable p, long offset) {
        painter.getClass();
        applyPaintState(p, painter);
        p.placeAt(Offsets.plus(offset, p.density), 0.0f, null);
    }

    public static void drawWithRtl(ContentPainter painter, Placeable p, int x, int y) {
        // Masking y keeps a negative value from sign-extending into the x half; for example, x=3
        // and y=-1 pack as 0x00000003FFFFFFFF.
        long offset = (((long) x) << 32) | (((long) y) & 4294967295L);
        // A zero intrinsic width skips mirroring even in right-to-left mode, so x is used as
        // given.
        if (painter.layoutDirection() == LayoutDirection.Ltr || painter.intrinsicWidth() == 0) {
            applyPaintState(p, painter);
            p.placeAt(Offsets.plus(offset, p.density), 0.0f, null);
        } else {
            // Mirror the horizontal position inside the parent for right-to-left layouts
            long mirrored = ((((painter.intrinsicWidth() - p.width) - ((int) (offset >> 32))) & 4294967295L) << 32) | (((int) (offset & 4294967295L)) & 4294967295L);
            applyPaintState(p, painter);
            p.placeAt(Offsets.plus(mirrored, p.density), 0.0f, null);
        }
    }

    public static void drawAligned(Placeable p, ContentPainter painter) {
        if (painter.layoutDirection() == LayoutDirection.Ltr || painter.intrinsicWidth() == 0) {
            applyPaintState(p, painter);
            p.placeAt(Offsets.plus(0L, p.density), 0.0f, null);
        } else {
            // Right-to-left places the child flush with the far edge at y 0; for example, 100 - 30
            // gives x 70.
            long j = ((long) (painter.intrinsicWidth() - p.width)) << 32;
            applyPaintState(p, painter);
            p.placeAt(Offsets.plus(j, p.density), 0.0f, null);
        }
    }

    public static void drawWithLayer(ContentPainter painter, Placeable p, int x, int y) {
        DefaultLayerBlock function1 = PaintDefaults.LAYER_BLOCK;
        long offset = (((long) x) << 32) | (((long) y) & 4294967295L);
        if (painter.layoutDirection() == LayoutDirection.Ltr || painter.intrinsicWidth() == 0) {
            applyPaintState(p, painter);
            p.placeAt(Offsets.plus(offset, p.density), 0.0f, function1);
            return;
        }
        long mirrored = ((((painter.intrinsicWidth() - p.width) - ((int) (offset >> 32))) & 4294967295L) << 32) | (((int) (offset & 4294967295L)) & 4294967295L);
        applyPaintState(p, painter);
        p.placeAt(Offsets.plus(mirrored, p.density), 0.0f, function1);
    }

    public static void drawWithCallback(ContentPainter painter, Placeable p, int x, int y, Function1 placementAction, int i) {
        // Bit 8 of the mask replaces whatever callback was passed with the default layer block.
        if ((i & 8) != 0) {
            placementAction = PaintDefaults.LAYER_BLOCK;
        }
        painter.getClass();
        applyPaintState(p, painter);
        long packedOffset = (((long) y) & 4294967295L) | (((long) x) << 32);
        p.placeAt(Offsets.plus(packedOffset, p.density), 0.0f, placementAction);
    }

    public abstract LayoutDirection layoutDirection();

    public abstract int intrinsicWidth();

    public abstract IntrinsicSpec intrinsicSpec();

    public float intrinsicSize(IntrinsicSize size) {
        return Float.NaN;
    }

    public final void drawWithOffset(Placeable placeable, int i, int i2, float f) {
        applyPaintState(placeable, this);
        placeable.placeAt(Offsets.plus((i2 & 4294967295L) | (((long) i) << 32), placeable.density), f, null);
    }
}
