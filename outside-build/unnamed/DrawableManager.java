/*
 * Hands out drawables for a Context, reusing cached constant states and applying theme tints.
 * getInstance gives one shared manager. getDrawable first runs a one-time vector support check,
 * then tries loadDrawable (a per-Context cache, then hook-built layered drawables), then
 * Context.getDrawable, and passes the result to tintDrawable. tintDrawable applies a
 * ColorStateList from getTintList, a per-layer tint, or a color filter chosen by resource id.
 * Per-Context state is kept in WeakHashMaps keyed by the Context, so the entries become
 * collectable together with their Context.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import androidx.appcompat.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.WeakHashMap;

public final class DrawableManager {
    /**
     * Created lazily by getInstance and then shared by all callers.
     */
    public static DrawableManager sInstance;
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
    /**
     * Shared by every instance and keyed by an int combining the color and the mode, so equal
     * pairs reuse one filter object.
     */
    public static final SizedLruCache COLOR_FILTER_CACHE = new SizedLruCache(6);
    /**
     * Holds one int-keyed sparse array of tint lists per Context. It stays null until
     * cacheTintList first runs.
     */
    public WeakHashMap tintLists;
    public TypedValue mTypedValue;
    /**
     * Set before the vector check runs and cleared again if the check fails, so a failed check
     * repeats on the next call.
     */
    public boolean mHasCheckedVector;
    /**
     * When null, loadDrawable builds nothing new, and tintDrawable applies only tint lists that
     * were already cached, so most drawables come back untinted.
     */
    public DrawableTintHook mTintHook;
    /**
     * Maps each Context to a cache of weak references to constant states, keyed by the long built
     * in loadDrawable.
     */
    public final WeakHashMap drawableCache = new WeakHashMap(0);

    /**
     * Synchronized on the class, so two first calls cannot each create their own instance.
     */
    public static synchronized DrawableManager getInstance() {
        if (sInstance == null) {
            sInstance = new DrawableManager();
        }
        return sInstance;
    }

    /**
     * The cache key is mode.hashCode() + (color + 31) * 31. For color 0 and a mode hashing to h,
     * the key is 961 + h. On a miss a new filter is built and stored under the same key.
     */
    public static synchronized PorterDuffColorFilter getPorterDuffColorFilter(int i, PorterDuff.Mode mode) {
        PorterDuffColorFilter porterDuffColorFilter;
        SizedLruCache sizedLruCache = COLOR_FILTER_CACHE;
        sizedLruCache.getClass();
        PorterDuffColorFilter porterDuffColorFilter2 = (PorterDuffColorFilter) sizedLruCache.get(mode.hashCode() + (i + 31) * 31);
        if (porterDuffColorFilter2 != null) {
            porterDuffColorFilter = porterDuffColorFilter2;
        } else {
            porterDuffColorFilter = new PorterDuffColorFilter(i, mode);
            PorterDuffColorFilter porterDuffColorFilter3 = (PorterDuffColorFilter) sizedLruCache.put((mode.hashCode() + (i + 31) * 31), porterDuffColorFilter);
        }
        return porterDuffColorFilter;
    }

    /**
     * Keeps each Context's keys in ascending order. A key larger than the last stored key is
     * appended in place, and any other key goes through put.
     */
    public final void cacheTintList(Context context, int i, ColorStateList colorStateList) {
        if (this.tintLists == null) {
            this.tintLists = new WeakHashMap();
        }
        ColorStateListSparseArray colorStateListSparseArray = (ColorStateListSparseArray) this.tintLists.get(context);
        if (colorStateListSparseArray == null) {
            colorStateListSparseArray = new ColorStateListSparseArray(0);
            this.tintLists.put(context, colorStateListSparseArray);
        }
        int i2 = colorStateListSparseArray.size;
        // Only keys at or below the current last key take this path. Everything past this check is
        // an append of a strictly larger key.
        if (i2 != 0 && i <= colorStateListSparseArray.keys[i2 - 1]) {
            colorStateListSparseArray.put(i, colorStateList);
            return;
        }
        int size = colorStateListSparseArray.size;
        // Compaction runs only when removals have left garbage and the array is full. It can
        // shrink size, which is why size is read again afterwards.
        if (colorStateListSparseArray.garbage && size >= colorStateListSparseArray.keys.length) {
            SparseArrayUtils.compact(colorStateListSparseArray);
        }
        int i3 = colorStateListSparseArray.size;
        if (i3 >= colorStateListSparseArray.keys.length) {
            // Grows by picking the smallest (1 << n) - 12 (n from 4 up to 31) that covers (size +
            // 1) * 4, then dividing by 4. For size 5: 24 needs n = 6, giving 52 / 4 = 13 slots.
            // For size 4: 20 fits exactly at n = 5, giving 5 slots.
            int sIdealIntArraySize = (i3 + 1) * 4;
            int i4 = 4;
            while (true) {
                if (i4 >= 32) {
                    break;
                } else if (sIdealIntArraySize <= (1 << i4) - 12) {
                    sIdealIntArraySize = (1 << i4) - 12;
                    break;
                } else {
                    i4++;
                }
            }
            int i5 = sIdealIntArraySize / 4;
            colorStateListSparseArray.keys = Arrays.copyOf(colorStateListSparseArray.keys, i5);
            colorStateListSparseArray.values = Arrays.copyOf(colorStateListSparseArray.values, i5);
        }
        // The new entry goes at index size. Because its key exceeds every stored key, the array
        // stays sorted.
        colorStateListSparseArray.keys[i3] = i;
        colorStateListSparseArray.values[i3] = colorStateList;
        colorStateListSparseArray.size = i3 + 1;
    }

    /**
     * Builds a long key from the resolved value, with the asset cookie in the high 32 bits and the
     * data in the low bits. Cookie 2 and data 5 give 8589934597. It returns a fresh drawable from
     * a cached constant state, or from the hook for four rating bar and background ids, and null
     * otherwise.
     */
    public final Drawable loadDrawable(Context context, int i) {
        // One TypedValue is reused across calls instead of being allocated per lookup.
        if (this.mTypedValue == null) {
            this.mTypedValue = new TypedValue();
        }
        TypedValue typedValue2 = this.mTypedValue;
        context.getResources().getValue(i, typedValue2, true);
        long j = ((long) typedValue2.assetCookie << 32) | typedValue2.data;
        Drawable drawable = null;
        // The cache lookup runs under the instance lock. A reference whose constant state has been
        // collected is removed, so the next lookup misses cleanly.
        synchronized (this) {
            LongKeyCache longKeyCache = (LongKeyCache) this.drawableCache.get(context);
            if (longKeyCache != null) {
                WeakReference weakReference = (WeakReference) longKeyCache.get(j);
                if (weakReference != null) {
                    Drawable.ConstantState constantState = (Drawable.ConstantState) weakReference.get();
                    if (constantState != null) {
                        // newDrawable gives each caller its own drawable, backed by the shared
                        // constant state.
                        drawable = constantState.newDrawable(context.getResources());
                    } else {
                        longKeyCache.remove(j);
                    }
                }
            }
        }
        if (drawable != null) {
            return drawable;
        }
        Drawable drawable2 = null;
        // Without a hook, or for any other id, drawable2 stays null and the caller falls back to
        // Context.getDrawable.
        if (this.mTintHook != null) {
            if (i == R.drawable.abc_cab_background_top_material) {
                drawable2 = new LayerDrawable(new Drawable[]{getDrawable(context, R.drawable.abc_cab_background_internal_bg), getDrawable(context, R.drawable.abc_cab_background_top_mtrl_alpha)});
            } else if (i == R.drawable.abc_ratingbar_material) {
                drawable2 = DrawableTintHook.loadRatingBar(this, context, R.dimen.abc_star_big);
            } else if (i == R.drawable.abc_ratingbar_indicator_material) {
                drawable2 = DrawableTintHook.loadRatingBar(this, context, R.dimen.abc_star_medium);
            } else if (i == R.drawable.abc_ratingbar_small_material) {
                drawable2 = DrawableTintHook.loadRatingBar(this, context, R.dimen.abc_star_small);
            }
        }
        if (drawable2 != null) {
            // Copies the configuration mask from the resolved resource onto the hook-built
            // drawable before its constant state is cached.
            drawable2.setChangingConfigurations(typedValue2.changingConfigurations);
            synchronized (this) {
                Drawable.ConstantState constantState2 = drawable2.getConstantState();
                // A drawable without a constant state cannot be recreated later, so it is returned
                // without being cached.
                if (constantState2 == null) {
                    return drawable2;
                }
                LongKeyCache longKeyCache2 = (LongKeyCache) this.drawableCache.get(context);
                if (longKeyCache2 == null) {
                    longKeyCache2 = new LongKeyCache(null);
                    this.drawableCache.put(context, longKeyCache2);
                }
                // The state is held through a WeakReference, so this cache alone does not keep it
                // alive.
                longKeyCache2.put(j, new WeakReference(constantState2));
            }
        }
        return drawable2;
    }

    /**
     * Passes false, so a drawable that gets no tint is still returned rather than replaced with
     * null.
     */
    public final synchronized Drawable getDrawable(Context context, int i) {
        return getDrawableInternal(context, i, false);
    }

    public final synchronized Drawable getDrawableInternal(Context context, int i, boolean z) {
        Drawable loadDrawable;
        // The flag is set before the nested getDrawable call so that call skips this check instead
        // of recursing forever. A drawable that is neither VectorDrawableCompat nor the platform
        // VectorDrawable fails the check with an exception.
        if (!this.mHasCheckedVector) {
            this.mHasCheckedVector = true;
            Drawable drawable = getDrawable(context, androidx.appcompat.resources.R.drawable.abc_vector_test);
            if (drawable == null || !((drawable instanceof VectorDrawableCompat) || "android.graphics.drawable.VectorDrawable".equals(drawable.getClass().getName()))) {
                this.mHasCheckedVector = false;
                throw new IllegalStateException("This app has been built with an incorrect configuration. Please configure your build for VectorDrawableCompat.");
            }
        }

        // Tries the cache and hook first, then the platform loader. Only a non-null result is
        // tinted.
        Drawable loadDrawable2 = loadDrawable(context, i);
        if (loadDrawable2 == null) {
            loadDrawable2 = context.getDrawable(i);
        }
        // tintDrawable returns null only when z is true and no tint was applied.
        loadDrawable = loadDrawable2 != null ? tintDrawable(context, i, z, loadDrawable2) : null;
        if (loadDrawable != null) {
            DrawableTintUtils.ensureMutable(loadDrawable);
        }
        return loadDrawable;
    }

    /**
     * Checks the per-Context cache first and asks the hook only on a miss. Only non-null results
     * are cached, so an id with no tint list queries the hook on every call.
     */
    public final synchronized ColorStateList getTintList(Context context, int i) {
        ColorStateListSparseArray colorStateListSparseArray;
        ColorStateList colorStateList;
        WeakHashMap weakHashMap = this.tintLists;
        ColorStateList colorStateList2 = null;
        if (weakHashMap != null && (colorStateListSparseArray = (ColorStateListSparseArray) weakHashMap.get(context)) != null) {
            colorStateList = (ColorStateList) colorStateListSparseArray.get(i);
        } else {
            colorStateList = null;
        }
        if (colorStateList == null) {
            DrawableTintHook drawableTintHook = this.mTintHook;
            if (drawableTintHook != null) {
                colorStateList2 = drawableTintHook.getTintList(context, i);
            }
            if (colorStateList2 != null) {
                cacheTintList(context, i, colorStateList2);
            }
            colorStateList = colorStateList2;
        }
        return colorStateList;
    }

    /**
     * Tries three kinds of tint in turn and stops at the first that applies: a ColorStateList,
     * then per-layer tints for the seekbar and rating bar ids, then a single color filter picked
     * by id.
     */
    public final Drawable tintDrawable(Context context, int i, boolean z, Drawable drawable) {
        PorterDuff.Mode mode;
        ColorStateList tintList = getTintList(context, i);
        if (tintList != null) {
            // Mutates first, so the tint does not spill into other drawables that share the same
            // constant state.
            Drawable mutate = drawable.mutate();
            mutate.setTintList(tintList);
            if (this.mTintHook != null && i == R.drawable.abc_switch_thumb_material) {
                mode = PorterDuff.Mode.MULTIPLY;
            } else {
                mode = null;
            }
            if (mode != null) {
                mutate.setTintMode(mode);
            }
            return mutate;
        }
        // These ids are cast straight to LayerDrawable, and the background, secondary progress and
        // progress layers each get their own theme color.
        if (this.mTintHook != null) {
            if (i == R.drawable.abc_seekbar_track_material) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                Drawable findDrawableByLayerId = layerDrawable.findDrawableByLayerId(android.R.id.background);
                int resolveColor = ThemeColors.resolveColor(context, R.attr.colorControlNormal);
                PorterDuff.Mode mode2 = TintUtils.defaultMode;
                DrawableTintHook.applyTint(findDrawableByLayerId, resolveColor, mode2);
                DrawableTintHook.applyTint(layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress), ThemeColors.resolveColor(context, R.attr.colorControlNormal), mode2);
                DrawableTintHook.applyTint(layerDrawable.findDrawableByLayerId(android.R.id.progress), ThemeColors.resolveColor(context, R.attr.colorControlActivated), mode2);
                return drawable;
            }
            if (i == R.drawable.abc_ratingbar_material || i == R.drawable.abc_ratingbar_indicator_material || i == R.drawable.abc_ratingbar_small_material) {
                LayerDrawable layerDrawable2 = (LayerDrawable) drawable;
                Drawable findDrawableByLayerId2 = layerDrawable2.findDrawableByLayerId(android.R.id.background);
                int resolveColorValue = ThemeColors.resolveColorValue(context, R.attr.colorControlNormal);
                PorterDuff.Mode mode3 = TintUtils.defaultMode;
                DrawableTintHook.applyTint(findDrawableByLayerId2, resolveColorValue, mode3);
                DrawableTintHook.applyTint(layerDrawable2.findDrawableByLayerId(android.R.id.secondaryProgress), ThemeColors.resolveColor(context, R.attr.colorControlActivated), mode3);
                DrawableTintHook.applyTint(layerDrawable2.findDrawableByLayerId(android.R.id.progress), ThemeColors.resolveColor(context, R.attr.colorControlActivated), mode3);
                return drawable;
            }
        }
        // The hook's id lists are checked in a fixed order and the first match wins. The
        // colorBackground list also switches the mode to MULTIPLY.
        DrawableTintHook drawableTintHook = this.mTintHook;
        boolean z2 = false;
        if (drawableTintHook != null) {
            int i2 = -1;
            PorterDuff.Mode mode5 = TintUtils.defaultMode;
            int attr;
            boolean shouldTint = true;
            if (DrawableTintHook.containsId(i, drawableTintHook.colorControlNormalIds)) {
                attr = R.attr.colorControlNormal;
            } else if (DrawableTintHook.containsId(i, drawableTintHook.colorControlActivatedIds)) {
                attr = R.attr.colorControlActivated;
            } else if (DrawableTintHook.containsId(i, drawableTintHook.colorBackgroundIds)) {
                attr = android.R.attr.colorBackground;
                mode5 = PorterDuff.Mode.MULTIPLY;
            } else if (i == R.drawable.abc_list_divider_mtrl_alpha) {
                attr = android.R.attr.colorForeground;
                // Math.round(40.8f) gives 41, which is applied as the divider's alpha.
                i2 = Math.round(40.8f);
            } else if (i == R.drawable.abc_dialog_material_background) {
                attr = android.R.attr.colorBackground;
            } else {
                // An id in none of the lists gets no filter and leaves z2 false.
                attr = 0;
                shouldTint = false;
            }
            if (shouldTint) {
                Drawable mutate2 = drawable.mutate();
                mutate2.setColorFilter(TintUtils.getColorFilter(ThemeColors.resolveColor(context, attr), mode5));
                if (i2 != -1) {
                    mutate2.setAlpha(i2);
                }
                z2 = true;
            }
        }
        // Reached only when no tint list, layer tint or filter applied. The drawable comes back
        // untouched, unless the caller asked for null in that case.
        if (!z2 && z) {
            return null;
        }
        return drawable;
    }
}
