/*
 * Converts a packed RGBA color between two color spaces through XYZ. Either space can first be
 * passed through ColorSpaceAdapter.adapt, and the XYZ values can be scaled by a white-point ratio.
 * The first constructor derives all of this from the spaces and an intent, while the second takes
 * prepared values. transformColor then reads the three channels through the intermediate space,
 * scales them and hands them to the destination space with the alpha unchanged.
 */
package unnamed;

public class ColorTransform {
    public final ColorSpaceName source;
    public final ColorSpaceName intermediate;
    public final ColorSpaceName destination;
    public final float[] adjustment;

    public ColorTransform(ColorSpaceName source, ColorSpaceName destination, int intent) {
        ColorSpaceName spaceToConvertFrom;
        // A space whose model matches this packed constant is adapted first; any other space is
        // used as is.
        if (SparseArrayUtils.packedEquals(source.model, 12884901888L)) {
            spaceToConvertFrom = ColorSpaceAdapter.adapt(source);
        } else {
            spaceToConvertFrom = source;
        }

        ColorSpaceName targetConversionSpace;
        if (SparseArrayUtils.packedEquals(destination.model, 12884901888L)) {
            targetConversionSpace = ColorSpaceAdapter.adapt(destination);
        } else {
            targetConversionSpace = destination;
        }

        float[] whitePoint = ContentRendererKt.defaultWhitePoint;
        float[] adjustment;
        // Only intent 3 can yield an adjustment, and only when exactly one of the two spaces
        // matches the model.
        if (intent == 3) {
            boolean isGenericRgb = SparseArrayUtils.packedEquals(source.model, 12884901888L);
            boolean isGenericRgb2 = SparseArrayUtils.packedEquals(destination.model, 12884901888L);
            if ((isGenericRgb && isGenericRgb2) || (!isGenericRgb && !isGenericRgb2)) {
                adjustment = null;
            } else {
                // The matching space must be a PrimariesColorSpace, or the cast throws. If the
                // source matches, the ratio is source white over the default white; if the
                // destination matches, it is default white over destination white.
                ColorSpaceName matchingSpace = isGenericRgb ? source : destination;
                WhitePoint basePrimaries = ((PrimariesColorSpace) matchingSpace).whitePoint;
                float[] whitePoint2;
                if (isGenericRgb) {
                    whitePoint2 = basePrimaries.toArray();
                } else {
                    whitePoint2 = whitePoint;
                }
                if (isGenericRgb2) {
                    whitePoint = basePrimaries.toArray();
                }
                adjustment = new float[]{whitePoint2[0] / whitePoint[0], whitePoint2[1] / whitePoint[1], whitePoint2[2] / whitePoint[2]};
            }
        } else {
            adjustment = null;
        }

        this.intermediate = spaceToConvertFrom;
        this.destination = targetConversionSpace;
        this.adjustment = adjustment;
        this.source = destination;
    }

    public ColorTransform(ColorSpaceName source, ColorSpaceName intermediate, ColorSpaceName destination, float[] adjustment) {
        this.source = source;
        this.intermediate = intermediate;
        this.destination = destination;
        this.adjustment = adjustment;
    }

    public long transformColor(long color) {
        float red = PackedColor.red(color);
        float green = PackedColor.green(color);
        float blue = PackedColor.blue(color);
        float alpha = PackedColor.alpha(color);

        // The intermediate space returns x and y packed as float bits in the high and low words of
        // a long, and z comes from a separate call.
        long xyzValues = this.intermediate.toXyPacked(red, green, blue);
        float component1 = Float.intBitsToFloat((int) (xyzValues >> 32));
        float component2 = Float.intBitsToFloat((int) (xyzValues & 0xFFFFFFFFL));
        float component3 = this.intermediate.toZ(red, green, blue);

        float[] vector = this.adjustment;
        // With no adjustment the three values reach fromXyz unscaled.
        if (vector != null) {
            float component2Value = vector[0];
            component1 *= component2Value;
            float component3Value = vector[1];
            component2 *= component3Value;
            float component4Value = vector[2];
            component3 *= component4Value;
        }

        return this.destination.fromXyz(component1, component2, component3, alpha, this.source);
    }
}
