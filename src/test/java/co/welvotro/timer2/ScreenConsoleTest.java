package co.welvotro.timer2;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStartedServices.class)
public class ScreenConsoleTest {
    /** The lite timer from its start: the launcher hands over to its home page, a tap opens the next screen, back returns. */
    @Test
    public void startsTheLiteTimerAndWalksItsScreens() {
        List<String> out = new ArrayList<>();
        ScreenConsole screens = new ScreenConsole(out::add);
        screens.handle("am start com.dortevik.zentimerlite2.ZtLauncher");
        screens.handle("tap home_btn_options");
        screens.handle("back");
        screens.handle("am start com.dortevik.zentimerlite2.Nothing");
        String text = String.join("\n", out);
        assertTrue(text, text.contains("started com.dortevik.zentimerlite2.ZtHome\nfinished ZtLauncher\n"
                + "screen com.dortevik.zentimerlite2.ZtHome\n  TextView home_title_lite\n  Button home_btn_timer"));
        assertTrue(text, text.contains("started com.dortevik.zentimerlite2.ZtFunctions\nscreen com.dortevik.zentimerlite2.ZtFunctions"));
        assertTrue(text, text.contains("finished ZtFunctions\nscreen com.dortevik.zentimerlite2.ZtHome"));
        assertTrue(text, text.endsWith("Error: Activity class {co.welvotro.insight_timer_prod_flutter/com.dortevik.zentimerlite2.Nothing} does not exist."));
    }
}
