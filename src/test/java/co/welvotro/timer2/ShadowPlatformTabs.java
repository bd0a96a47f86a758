package co.welvotro.timer2;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host shadows shared by the start console and its tests: a TabHost and its TabSpec as the platform
 * has them. Robolectric's own ShadowTabHost keeps the tabs in a list of its own: the indicators
 * never reached the TabWidget, no tab's content was hidden and a tab's indicator took no tap, so
 * the lite timer's ZtLogList and ZtConnect showed every page at once, or always the first.
 */
public final class ShadowPlatformTabs {
    private ShadowPlatformTabs() {
    }

    /** The platform's TabHost: addTab puts the indicator in the TabWidget, setCurrentTab shows that tab's content. */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    /** The platform's TabSpec: its indicator and content as given. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
