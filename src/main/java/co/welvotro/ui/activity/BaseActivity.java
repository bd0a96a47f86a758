/*
 * Creates a Handler on the thread running onCreate and locks phones to portrait, while devices the
 * boolean resource marks as tablets rotate freely; getHandler returns null before onCreate.
 */
package co.welvotro.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

public class BaseActivity extends com.dortevik.zentimerlite2.BaseActivity {

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		boolean isTablet = getResources().getBoolean(2131034119);
		setRequestedOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	public Handler getHandler() {
		return handler;
	}
}
