/*
 * Builds an Android ColorStateList from a selector XML resource. createFromXml moves the parser to
 * the first start tag and hands off to createFromXmlInner. createFromXmlInner reads each direct
 * item child of selector. For each item it resolves the color, recursing into createFromXml when
 * the color reference is not a plain color int, then applies optional alpha and L* modulation.
 * Every attribute other than the five it consumes becomes a positive or negative state id. Colors
 * and state specs are collected in two parallel growable arrays, trimmed to the item count at the
 * end, and a per-thread TypedValue is reused for resource lookups.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.R;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListParser {
    /**
     * Scratch TypedValue created lazily per thread on the first color reference lookup, so
     * concurrent parses on different threads do not share it; the raw ThreadLocal type means get()
     * needs a cast.
     */
    public static final ThreadLocal sColorStateListHash = new ThreadLocal();

    /**
     * Creates a ColorStateList from an XML document. Given a starting element,
     * this method walks the children of the element looking for <code>&lt;item&gt;</code> elements.
     *
     * @param resources the resources of the context
     * @param parser    the parser for the XML document containing the ColorStateList definition
     * @param theme     the theme to apply to the ColorStateList, may be <code>null</code>
     * @return a new ColorStateList
     * @throws XmlPullParserException if there is an error reading the XML document
     * @throws IOException            if there is an error reading the XML document
     */
    public static ColorStateList createFromXml(Resources resources, XmlResourceParser parser, Resources.Theme theme) throws XmlPullParserException, IOException {
        // The attribute view tracks whatever element the parser is currently on, so
        // createFromXmlInner reads it while positioned on each item tag.
        AttributeSet asAttributeSet = Xml.asAttributeSet(parser);
        int next;
        // 2 is XmlPullParser.START_TAG and 1 is END_DOCUMENT; a document with no element reaches 1
        // first and hits the throw below.
        do {
            next = parser.next();
            if (next == 2) {
                break;
            }
        } while (next != 1);
        if (next != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        return createFromXmlInner(resources, parser, asAttributeSet, theme);
    }

    /**
     * Creates a ColorStateList from an XML document using given a set of {@link Resources} and
     * a {@link Resources.Theme}.
     *
     * @param r     the resources
     * @param parser  the parser for the color state list XML resource
     * @param attrs the base set of attribute values
     * @param theme the theme against which to inflate this color state list, or
     *              <code>null</code> to ignore theme attributes
     * @return A new color state list.
     */
    public static ColorStateList createFromXmlInner(
            Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // The parser must already sit on the root start tag; any root name other than selector is
        // rejected before anything is read.
        final String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription()
                    + ": invalid color state list tag " + name);
        }

        int type;

        // Direct children of selector are one level deeper; the loop ends at the END_TAG whose
        // depth is below innerDepth (the closing selector) or at end of document.
        final int innerDepth = parser.getDepth() + 1;
        int depth;

        // Entry i of colorList is the color for stateSpecList[i]; listSize counts filled entries
        // in both.
        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[stateSpecList.length];
        int listSize = 0;

        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth = parser.getDepth()) >= innerDepth
                || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            // Nested elements and non-item children are skipped, so only items at exactly
            // innerDepth contribute.
            if (depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }

            TypedArray a;
            // With a theme, theme attribute references in the item are resolved; without one, only
            // plain attribute values are read.
            if (theme == null) {
                a = r.obtainAttributes(attrs, R.styleable.ColorStateListItem);
            } else {
                a = theme.obtainStyledAttributes(
                        attrs, R.styleable.ColorStateListItem, 0, 0);
            }

            int baseColor;
            // -1 means the color attribute is not a resource reference (a literal color or no
            // color at all).
            final int colorResId = a.getResourceId(R.styleable.ColorStateListItem_android_color, -1);
            if (colorResId != -1) {
                TypedValue value = (TypedValue) sColorStateListHash.get();
                if (value == null) {
                    value = new TypedValue();
                    sColorStateListHash.set(value);
                }
                // Passing true follows reference chains so value holds the final resolved type.
                r.getValue(colorResId, value, true);
                // A resolved type outside the color-int range is parsed as another color state
                // list and its default color is used; any exception during that falls back to the
                // attribute's color.
                if (value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT) {
                    // Not a plain color value: inflate it as a nested color state list.
                    try (XmlResourceParser xml = r.getXml(colorResId)) {
                        baseColor = createFromXml(r, xml, theme).getDefaultColor();
                    } catch (Exception e) {
                        baseColor = a.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
                    }
                } else {
                    baseColor = a.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
                }
            } else {
                // A missing color attribute yields Color.MAGENTA.
                baseColor = a.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
            }

            float alphaMod = 1.0f;
            // android:alpha wins over the library alpha attribute; the default 1.0 leaves alpha
            // unchanged.
            if (a.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
                alphaMod = a.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0f);
            } else if (a.hasValue(R.styleable.ColorStateListItem_alpha)) {
                alphaMod = a.getFloat(R.styleable.ColorStateListItem_alpha, 1.0f);
            }

            // -1 means no L* target. The platform lStar attribute is only read from API S on;
            // otherwise the library attribute is tried.
            float lStarMod = -1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && a.hasValue(R.styleable.ColorStateListItem_android_lStar)) {
                lStarMod = a.getFloat(R.styleable.ColorStateListItem_android_lStar, -1);
            } else if (a.hasValue(R.styleable.ColorStateListItem_lStar)) {
                lStarMod = a.getFloat(R.styleable.ColorStateListItem_lStar, -1);
            }

            // Recycle after confirming that we aren't using any more
            // resources.
            a.recycle();

            // Parse all unrecognized attributes as state specifiers.
            int j = 0;
            // Sized for the worst case of all attributes being states, then trimmed to the j
            // entries actually written.
            final int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            for (int i = 0; i < numAttrs; i++) {
                final int stateResId = attrs.getAttributeNameResource(i);
                // The five consumed attributes are skipped. Any other attribute is a state: true
                // stores +id and false stores -id, the StateSet form for "not in this state", so
                // state_pressed="false" stores -android.R.attr.state_pressed.
                if (stateResId != android.R.attr.color
                        && stateResId != android.R.attr.alpha
                        && stateResId != R.attr.alpha
                        && stateResId != R.attr.lStar
                        && stateResId != android.R.attr.lStar) {
                    stateSpec[j++] = attrs.getAttributeBooleanValue(i, false)
                            ? stateResId : -stateResId;
                }
            }
            stateSpec = StateSet.trimStateSet(stateSpec, j);

            // Apply alpha and L* modulation; without either the color passes through unchanged.
            int color = baseColor;

            // L* applies only in 0..100 inclusive, so the -1 default never triggers it.
            boolean hasLStar = lStarMod >= 0 && lStarMod <= 100;

            if (alphaMod != 1.0f || hasLStar) {
                int alpha = Color.alpha(baseColor);
                // Scales alpha with rounding, then clamps: alpha 255 with alphaMod 0.3 gives 76.5
                // + 0.5 = 77; alpha 200 with alphaMod 2.0 gives 400 and is clamped to 255.
                alpha = MathUtils.clamp((int) (alpha * alphaMod + 0.5f), 0, 255);

                if (hasLStar) {
                    CamColor colorModel = CamColor.fromColor(baseColor);
                    float hue = colorModel.hue;
                    float originalChroma = colorModel.chroma;

                    ViewingSetup ZCAMUCS = ViewingSetup.standard;
                    // Low-chroma colors, and targets that round to 0 or 100, take
                    // ColorMath.argbFromLStar of the target directly without searching.
                    if (originalChroma < 1.0 || Math.round(lStarMod) <= 0.0 || Math.round(lStarMod) >= 100.0) {
                        color = ColorMath.argbFromLStar(lStarMod);
                    } else {
                        // Hue is clamped into 0..360 before use as the fixed hue of every attempt.
                        float clampedHue = hue < 0.0f ? 0.0f : Math.min(360.0f, hue);
                        // Binary search over chroma, with an inner binary search over J for the wanted L*.
                        float low = 0.0f;
                        float high = originalChroma;
                        float chroma = originalChroma;
                        boolean isFirstAttempt = true;
                        CamColor actualColor = null;

                        // The outer loop bisects chroma between 0 and the original chroma until
                        // the interval is narrower than 0.4. The first pass tries the original
                        // chroma, and a hit there ends the search at once.
                        while (Math.abs(low - high) >= 0.4f) {
                            float lowLStarDiff = 1000.0f;
                            float highAttempt = 100.0f;
                            float lowAttempt = 0.0f;
                            float lowDeltaE = 1000.0f;
                            CamColor attempt = null;

                            // The inner loop bisects the J argument of fromJch over 0..100 until
                            // the interval is at most 0.01, stepping toward the target L*.
                            while (Math.abs(lowAttempt - highAttempt) > 0.01f) {
                                float lStarAttempt = (highAttempt - lowAttempt) / 2.0f + lowAttempt;
                                int attemptColor = CamColor.fromJch(lStarAttempt, chroma, clampedHue).viewed(ZCAMUCS);
                                float red = ColorMath.linearized(Color.red(attemptColor));
                                float green = ColorMath.linearized(Color.green(attemptColor));
                                float blue = ColorMath.linearized(Color.blue(attemptColor));
                                float[] yRow = ColorMath.srgbToXyz[1];
                                // Luminance Y is taken from the linearized channels with the
                                // second row of srgbToXyz, then scaled by 1/100. L* uses the CIE
                                // formula: y·903.2963 at or below 0.008856452, otherwise
                                // 116·cbrt(y) − 16, so y = 0.18 gives about 116·0.5646 − 16 ≈
                                // 49.5.
                                float y = (red * yRow[0] + green * yRow[1] + blue * yRow[2]) / 100.0f;
                                float toneLStar;
                                if (y <= 0.008856452f) {
                                    toneLStar = y * 903.2963f;
                                } else {
                                    toneLStar = (float) Math.cbrt(y) * 116.0f - 16.0f;
                                }
                                float result = Math.abs(lStarMod - toneLStar);

                                // A candidate needs L* within 0.2 of the target and a small deltaE
                                // when its own J and chroma are rebuilt at the clamped hue; the
                                // last qualifying candidate in the inner loop is kept.
                                if (result < 0.2f) {
                                    CamColor attemptViewingConditions = CamColor.fromColor(attemptColor);
                                    CamColor currentModel = CamColor.fromJch(attemptViewingConditions.j, attemptViewingConditions.chroma, clampedHue);
                                    float jDelta = attemptViewingConditions.jStar - currentModel.jStar;
                                    float aDelta = attemptViewingConditions.aStar - currentModel.aStar;
                                    float bDelta = attemptViewingConditions.bStar - currentModel.bStar;
                                    // deltaE = 1.41·d^0.63, where d is the Euclidean distance in
                                    // J*, a*, b*; for example d = 0.5 gives 1.41·0.646 ≈ 0.91,
                                    // which passes the ≤ 1 test.
                                    float deltaE = (float) (Math.pow(Math.sqrt(bDelta * bDelta + (aDelta * aDelta + jDelta * jDelta)),
                                            0.63) * 1.41);

                                    if (deltaE <= 1.0f) {
                                        lowDeltaE = deltaE;
                                        lowLStarDiff = result;
                                        attempt = attemptViewingConditions;
                                    }
                                }

                                // The early exit needs both differences to be exactly zero;
                                // otherwise the J interval is narrowed toward the target.
                                if (lowLStarDiff == 0.0f && lowDeltaE == 0.0f) {
                                    break;
                                } else if (toneLStar < lStarMod) {
                                    lowAttempt = lStarAttempt;
                                } else {
                                    highAttempt = lStarAttempt;
                                }
                            }

                            // After a first-pass miss, bisection starts at the midpoint of [0,
                            // originalChroma]. Later passes lower high on a miss and record the
                            // candidate and raise low on a hit, so the result is the highest
                            // tested chroma that reached the target.
                            if (isFirstAttempt) {
                                if (attempt != null) {
                                    actualColor = attempt;
                                    break;
                                }
                                chroma = (high - low) / 2.0f + low;
                                isFirstAttempt = false;
                            } else {
                                if (attempt == null) {
                                    high = chroma;
                                } else {
                                    actualColor = attempt;
                                    low = chroma;
                                }
                                chroma = (high - low) / 2.0f + low;
                            }
                        }

                        // With no qualifying candidate at any chroma, the L*-only color is used
                        // instead.
                        if (actualColor == null) {
                            color = ColorMath.argbFromLStar(lStarMod);
                        } else {
                            color = actualColor.viewed(ZCAMUCS);
                        }
                    }
                }

                // Keeps the RGB bytes of the computed color and replaces its alpha with the scaled
                // alpha of the base color.
                color = (color & 0xFFFFFF) | (alpha << 24);
            }

            // Append at the end of the arrays, growing them when full.
            if (listSize + 1 > colorList.length) {
                int[] grownColors = new int[listSize <= 4 ? 8 : listSize * 2];
                System.arraycopy(colorList, 0, grownColors, 0, listSize);
                colorList = grownColors;
            }
            colorList[listSize] = color;
            if (listSize + 1 > stateSpecList.length) {
                // Array.newInstance with the int[] component type creates an int[][] of the new
                // length.
                int[][] grownSpecs = (int[][]) Array.newInstance(stateSpecList.getClass().getComponentType(),
                        listSize <= 4 ? 8 : listSize * 2);
                System.arraycopy(stateSpecList, 0, grownSpecs, 0, listSize);
                stateSpecList = grownSpecs;
            }
            stateSpecList[listSize] = stateSpec;
            listSize++;
        }

        // Trims both arrays to exactly listSize; a selector with no items yields empty arrays.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);

        return new ColorStateList(stateSpecs, colors);
    }
}
