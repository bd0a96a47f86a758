package com.dortevik.zentimerlite2;

import android.app.Activity;

/**
 * The add-log screen that ZtFunctions opens; nothing of its page is left, so it opens empty.
 */
public class ZtAddLog extends Activity {
}
