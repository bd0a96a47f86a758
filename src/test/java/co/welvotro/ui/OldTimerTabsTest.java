/*
 * Unit checks on MainMenu's lookups by id and by index, and on BackgroundTransitionLayout's
 * selection, which activates the child at the chosen position and deactivates the others.
 */
package co.welvotro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import co.welvotro.timer2.utils.BackgroundTransitionLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldTimerTabsTest {
    @Test
    public void menuLookups() {
        assertEquals(MainMenu.GROUPS, MainMenu.findById("TAB_GROUPS"));
        assertEquals(MainMenu.PROFILE, MainMenu.findByIndex(4));
        assertEquals(null, MainMenu.findByIndex(9));
        // findById on an unknown id must throw a RuntimeException. The AssertionError is an Error,
        // not a RuntimeException, so the catch below does not swallow it when nothing is thrown.
        try {
            MainMenu.findById("TAB_NONE");
            throw new AssertionError("no such menu item expected");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void transitionLayoutSelectsAndDeselects() {
        Context ctx = RuntimeEnvironment.getApplication();
        // An anonymous subclass supplies createItemView; the test adds its own two views as the
        // children.
        BackgroundTransitionLayout layout = new BackgroundTransitionLayout(ctx) {
            @Override protected View createItemView(int index) { return new View(ctx); }
        };
        View a = new View(ctx), b = new View(ctx);
        layout.addView(a);
        layout.addView(b);
        layout.setSelectedPosition(1);
        assertTrue(b.isActivated());
        layout.setSelectedPosition(0);
        assertTrue(a.isActivated());
        assertFalse(b.isActivated());
    }
}
