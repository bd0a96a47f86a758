/*
 * Layout modifier node for a lazy list that measures its one child at the given constraints and
 * takes that child's size. It also decides whether beyond-bounds layout may go on in a given
 * direction. canScrollBeyond first rejects directions that run across the list's orientation. It
 * then calls isForwardDirection and compares the requested bounds with the first and last item
 * index from the list state's layout info.
 */
package unnamed;

public final class LazyListLayout extends ModifierNode implements LayoutModifier, BeyondBoundsHost, Scrollable {
    public static final LazyListLayoutCompanion COMPANION = new LazyListLayoutCompanion();
    public LazyListItemProvider itemProvider;
    public LazyListStateHolder lazyListState;
    public Orientation orientation;

    // Whether there are items past the current bounds in the given direction.
    public final boolean canScrollBeyond(BeyondBoundsInfo beyondBoundsInfo, int direction) {
        // Directions 5 and 6 are refused for a horizontal list, 3 and 4 for a vertical one, while
        // 1 and 2 pass for either. Any other code logs a warning and returns false.
        if (direction == 5 || direction == 6) {
            if (this.orientation == Orientation.Horizontal) {
                return false;
            }
        } else if (direction == 3 || direction == 4) {
            if (this.orientation == Orientation.Vertical) {
                return false;
            }
        } else if (direction != 1 && direction != 2) {
            CoroutineErrors.reportWarning("Lazy list does not support beyond bounds layout for the specified direction");
            return false;
        }
        // Forward needs room after end: with 10 items, end 8 gives 8 < 9, which is true, while end
        // 9 gives false. Backward needs start above the first index 0.
        if (isForwardDirection(direction) ? beyondBoundsInfo.end < this.lazyListState.state.layoutInfo().totalItemsCount - 1 : beyondBoundsInfo.start > 0) {
            return true;
        }
        return false;
    }

    @Override // unnamed.LayoutModifier
    public final MeasureResult measure(MeasureScope scope, Measurable measurable, long constraints) {
        Placeable placeable = measurable.measure(constraints);
        int width = placeable.width;
        int height = placeable.height;
        // The layout takes exactly the child's measured width and height and adds no extra space.
        return MeasureScope.layout(scope, width, height, new PlaceableLambda(placeable, 5));
    }

    /**
     * Codes 2 and 6 are forward, 1 and 5 backward. Codes 3 and 4 depend on the layout direction:
     * ordinal 0 makes 4 forward, ordinal 1 makes 3 forward, and any other ordinal goes to
     * unreachable. An unknown code logs a warning and falls back to false.
     */
    public final boolean isForwardDirection(int direction) {
        if (direction == 1) {
            return false;
        }
        if (direction == 2) {
            return true;
        }
        if (direction == 5) {
            return false;
        }
        if (direction == 6) {
            return true;
        }
        if (direction == 3) {
            int ordinal = LayoutUtil.layoutInfoOf(this).layoutDirection.ordinal();
            if (ordinal == 0) {
                return false;
            }
            if (ordinal == 1) {
                return true;
            }
            ExceptionsKt.unreachable();
        } else if (direction == 4) {
            int ordinal = LayoutUtil.layoutInfoOf(this).layoutDirection.ordinal();
            if (ordinal == 0) {
                return true;
            }
            if (ordinal == 1) {
                return false;
            }
            ExceptionsKt.unreachable();
        } else {
            CoroutineErrors.reportWarning("Lazy list does not support beyond bounds layout for the specified direction");
        }
        return false;
    }
}
