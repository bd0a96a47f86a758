/*
 * Builds an InsightDialog over a bare activity and checks its button row, the click on its
 * negative button, and that it stays open on back when it is not cancelable.
 */
package co.welvotro.timer.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import co.welvotro.android.InsightApplication;
import unnamed.R2;

@RunWith(RobolectricTestRunner.class)
@Config(application = InsightApplication.class)
public class InsightDialogTest {

    /** The negative button calls its listener; a dialog not cancelable stays open on back. */
    @Test
    public void negativeButtonAndCancelable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda change the count, since a local int cannot be
        // assigned from inside a lambda.
        int[] clicks = {0};
        InsightDialog dialog = new InsightDialog.Builder(activity)
                .setMessage("Delete?")
                .setNegativeButton("No", (DialogInterface d, int which) -> clicks[0]++)
                .setCancelable(false)
                .createAndShow();
        // Runs pending main-looper work before the dialog's views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup buttons = dialog.findViewById(R2.id.button_container);
        // Only a negative button was set, so the container holds exactly one child.
        assertEquals(1, buttons.getChildCount());
        assertEquals("No", ((Button) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        assertEquals(1, clicks[0]);

        // Because setCancelable(false) was set, back must leave the dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
