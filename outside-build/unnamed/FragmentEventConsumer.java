/*
 * Forwards one of four event kinds to the held androidx.fragment.app.y object, chosen by eventType
 * fixed at construction. Each case casts param to the type it expects and forwards only when N()
 * returns true; a wrong param type throws ClassCastException.
 */
package unnamed;

import android.content.res.Configuration;

/**
 * Fragment的事件回调
 *
 *
 */
public final class FragmentEventConsumer implements ObjectConsumer {
    public final int eventType;
    public final androidx.fragment.app.y fragmentManager;

    public FragmentEventConsumer(androidx.fragment.app.y fragment, int eventType) {
        this.eventType = eventType;
        this.fragmentManager = fragment;
    }

    @Override
    public void accept(Object param) {
        switch (eventType) {
            case 0:
                Configuration config = (Configuration) param;
                if (fragmentManager.N()) {
                    fragmentManager.i(false, config);
                }
                break;

            case 1:
                // Unboxing fails on a null param. Only the TRIM_MEMORY_COMPLETE level is
                // forwarded, and other trim levels are dropped.
                int ev1 = (Integer) param;
                if (fragmentManager.N()
                        && ev1 == android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                    fragmentManager.m(false);
                }
                break;

            case 2:
                MultiWindowModeInfo ev2 = (MultiWindowModeInfo) param;
                if (fragmentManager.N()) {
                    fragmentManager.n(ev2.inMultiWindowMode, false);
                }
                break;

            // Any eventType other than 0, 1 or 2 lands here, so 3 and, for example, 7 both expect
            // a PictureInPictureInfo.
            default:
                PictureInPictureInfo ev3 = (PictureInPictureInfo) param;
                if (fragmentManager.N()) {
                    fragmentManager.s(ev3.inPictureInPictureMode, false);
                }
                break;
        }
    }
}
