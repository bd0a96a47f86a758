/*
 * Hosts any Fragment class in one full-screen container. The launch methods put the fragment's
 * class name and any optional extras into a single intent. On a fresh start, onCreate rebuilds the
 * fragment by reflection and adds it, with the intent extras as its arguments. When the activity
 * is recreated with saved state, no fragment is added again. A back press finishes the activity
 * with its own transition pair.
 */
package co.welvotro.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.dortevik.zentimerlite2.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import unnamed.FragmentTransaction;

public class ActivityFragment extends BaseActivity {

	public static void launch(Context context, Class<?> fragment) {
		startActivityWithFragment(context, fragment, null);
	}

	public static void launch(Context context, Class<?> fragment, Bundle dataBundle) {
		startActivityWithFragment(context, fragment, dataBundle);
	}

	private static final String INTENT_KEY_FRAGMENT_NAME = "INTENT_KEY_FRAGMENT_NAME";

	private static void startActivityWithFragment(Context context, Class<?> fragment, Bundle dataBundle) {
		Intent intent = new Intent(context, ActivityFragment.class);
		// The class name and the caller's bundle share one extras map, so the fragment's arguments
		// also carry this key, and a caller key with the same name would replace it.
		intent.putExtra(INTENT_KEY_FRAGMENT_NAME, fragment.getName());
		if (dataBundle != null) {
			intent.putExtras(dataBundle);
		}
		context.startActivity(intent);

		// The custom transition applies only when the caller is an Activity; other contexts start
		// it with the default animation.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(2130771982, 2130771984);
		}
	}

	FrameLayout container;

	Fragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131558436);
		container = (FrameLayout) findViewById(R.id.activity_fragment_layout);
		// With saved state the fragment is not built again, so the fragment field stays null in
		// the recreated activity.
		if (savedInstanceState != null) {
			return;
		}

		// The fragment to show is created by reflection from its class name
		String fragmentClassName = getIntent().getStringExtra(INTENT_KEY_FRAGMENT_NAME);
		try {
			if (fragmentClassName != null) {
				Class<?> clazz = Class.forName(fragmentClassName);
				// Needs a public no-argument constructor; any reflection failure below is only
				// printed and leaves fragment null, so the container stays empty.
				Constructor<?> constructor = clazz.getConstructor();
				Object objFragment = constructor.newInstance();
				if (objFragment instanceof Fragment) {
					fragment = (Fragment) objFragment;
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if (fragment == null) {
			return;
		}

		Bundle dataBundle = getIntent().getExtras();
		if (dataBundle != null) {
			fragment.setArguments(dataBundle);
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.a(R.id.activity_fragment_layout, fragment, fragment.getClass().getSimpleName());
		ft.e();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(2130771981, 2130771985);
	}
}
