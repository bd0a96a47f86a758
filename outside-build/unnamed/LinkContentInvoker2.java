/*
 * Captures fifteen object arguments and two integers so that a two-argument composable call can be
 * replayed later with a composer and an integer. The index chosen at construction decides the
 * path. Case 0 treats the first object as a ComposableContent and forwards the remaining fourteen
 * objects to its compose method. Any other index casts all fifteen objects to concrete types and
 * passes them to a static function of LinkContentKt. Fields are final and set once, so each
 * instance always replays the same arguments.
 */
package unnamed;

import com.stripe.android.link.LinkScreen;
import com.stripe.android.link.ui.LinkAppBarState;
import com.stripe.android.link.ui.LinkContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class LinkContentInvoker2 implements Function2 {
    public final int fifteenth;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int index;
    public final Object fourth;
    /**
     * Despite its name, this field holds the thirteenth object argument (any11); arg3 holds the
     * fourteenth, and fourteenth holds the fifteenth.
     */
    public final Object arg12;
    public final Object fifth;
    public final Object sixth;
    public final int arg16;
    public final Object seventh;
    public final Object eighth;
    public final Object ninth;
    public final Object tenth;
    public final Object eleventh;
    public final Object twelfth;
    public final Object arg3;
    public final Object fourteenth;

    /**
     * The last three ints are stored as fifteenth, arg16 and index. Parameter positions matter
     * because every object parameter is typed Object and no cast happens until invoke.
     */
    public LinkContentInvoker2(
            Object any0, Object arrayList1, Object string2, Object obj3,
            Object obj4, Object obj5, Object any5, Object any6,
            Object any7, Object any8, Object any9, Object any10,
            Object any11, Object any12, Object any13,
            int arg15, int arg16, int index) {
        this.index = index;
        this.first = any0;
        this.second = arrayList1;
        this.third = string2;
        this.fourth = obj3;
        this.fifth = obj4;
        this.sixth = obj5;
        this.seventh = any5;
        this.eighth = any6;
        this.ninth = any7;
        this.tenth = any8;
        this.eleventh = any9;
        this.twelfth = any10;
        this.arg12 = any11;
        this.arg3 = any12;
        this.fourteenth = any13;
        this.fifteenth = arg15;
        this.arg16 = arg16;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.index) {
            case 0:
                ComposableContent composableContent = (ComposableContent) this.first;
                ComposeComposer composeComposer = (ComposeComposer) obj;
                ((Integer) obj2).intValue();
                // The integer argument is unboxed only for its null and type check and is then
                // ignored. The first flags word goes through ComposeUtils.changed and then has its
                // lowest bit set, while the second goes through changed unmodified.
                int iChanged = ComposeUtils.changed(this.fifteenth) | 1;
                int iChanged2 = ComposeUtils.changed(this.arg16);
                composableContent.compose(
                        this.second,
                        this.third,
                        this.fourth,
                        this.fifth,
                        this.sixth,
                        this.seventh,
                        this.eighth,
                        this.ninth,
                        this.tenth,
                        this.eleventh,
                        this.twelfth,
                        this.arg12,
                        this.arg3,
                        this.fourteenth,
                        composeComposer,
                        iChanged,
                        iChanged2);
                return Unit.INSTANCE;
            default:
                RowCallbacks rowCallbacks = (RowCallbacks) this.first;
                NavigationController navigationController = (NavigationController) this.second;
                LinkAppBarState linkAppBarState = (LinkAppBarState) this.third;
                Function3 function3 = (Function3) this.fourth;
                Function1 function1 = (Function1) this.fifth;
                Function1 function12 = (Function1) this.sixth;
                Function1 function13 = (Function1) this.seventh;
                Function2 function2 = (Function2) this.eighth;
                Function1 function14 = (Function1) this.ninth;
                Function0 function0 = (Function0) this.tenth;
                Function0 function02 = (Function0) this.eleventh;
                Function1 function15 = (Function1) this.twelfth;
                Function0 function03 = (Function0) this.arg12;
                Function0 function04 = (Function0) this.arg3;
                LinkScreen linkScreen = (LinkScreen) this.fourteenth;
                ComposeComposer composeComposer2 = (ComposeComposer) obj;
                int intValue = (Integer) obj2;
                // Here the two stored ints are passed through unchanged, ahead of the composer and
                // the integer argument. A wrong type in any captured slot fails with
                // ClassCastException at the casts above, not at construction.
                return LinkContentKt.k(rowCallbacks, navigationController, linkAppBarState, function3, function1, function12, function13, function2, function14, function0, function02, function15, function03, function04, linkScreen, this.fifteenth, this.arg16, composeComposer2, intValue);
        }
    }
}
