/*
 * Generic host activity that builds a fragment from the class name put in its launch intent and
 * shows it in a single container. The launch helpers store the class name plus optional extras and
 * add the slide animation; createIntent builds the same intent for callers that start it
 * themselves. In onCreate the fragment is created by reflection and receives every intent extra as
 * its arguments. Back presses go to hosted fragments first and finish the activity only when none
 * of them handles it.
 */
package co.welvotro.timer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import unnamed.BaseFragment2;
import unnamed.R2;
import unnamed.TimeFormatter;
import androidx.fragment.app.FragmentTransaction;

/**
 * 将一个 encapsule 成 Activity，用于启动一个 Fragment 的情况。
 */
public class ActivityFragment extends BaseActivity {
    /**
     * Set only on a fresh start; it stays null after a restore, because the fragment manager
     * restores the fragment itself.
     */
    Fragment fragment;
    FrameLayout contentLayout;

    /**
     * Uses a right-to-left slide; onBackPressed plays the matching reverse slide when finishing.
     */
    public static void launch(Context context, Class fragmentClass) {
        launchWithTransition(context, fragmentClass, null,
                R2.anim.activity_move_in_from_right, R2.anim.activity_move_out_to_left);
    }

    public static void launchWithExtras(Context context, Class fragmentClass, Bundle extras) {
        launchWithTransition(context, fragmentClass, extras,
                R2.anim.activity_move_in_from_right, R2.anim.activity_move_out_to_left);
    }

    /**
     * The context goes through TimeFormatter.unwrap before use, and the transition is applied only
     * when the result is an Activity.
     */
    private static void launchWithTransition(Context context, Class fragmentClass, Bundle extras, int flagEnterAnim, int flagExitAnim) {
        context = TimeFormatter.unwrap(context);
        Intent intent = new Intent(context, ActivityFragment.class);
        // onCreate reads this key back to pick the fragment class; the class needs a public
        // no-argument constructor because getConstructor finds only public ones.
        intent.putExtra("INTENT_KEY_FRAGMENT_NAME", fragmentClass.getName());
        if(extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
        // Passing 0 for both animations skips the override and keeps the platform default.
        if(context instanceof Activity && (flagEnterAnim != 0 || flagExitAnim != 0)) {
            ((Activity) context).overridePendingTransition(flagEnterAnim, flagExitAnim);
        }
    }

    /**
     * Builds the intent without extras or animation; callers add extras to it and start it
     * themselves.
     */
    public static Intent createIntent(Context context, Class fragmentClass) {
        Intent intent = new Intent(context, ActivityFragment.class);
        intent.putExtra("INTENT_KEY_FRAGMENT_NAME", fragmentClass.getName());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.activity_fragment_container);
        contentLayout = findViewById(R2.id.fl_content);

        // After a restore the fragment manager re-adds the previous fragment, so adding another
        // here would show two copies.
        if (savedInstanceState != null) {
            return;
        }

        String fragmentName = getIntent().getStringExtra("INTENT_KEY_FRAGMENT_NAME");
        if(fragmentName != null) {
            try {
                Class fc = Class.forName(fragmentName);
                // Any reflection failure below is only printed, leaving fragment null and the
                // container empty; a class that is not a Fragment is silently ignored the same
                // way.
                Object o = fc.getConstructor().newInstance();
                if(o instanceof Fragment) {
                    fragment = (Fragment) o;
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
        }

        if(fragment == null) {
            return ;
        }

        // All extras become the fragment's arguments, including the class-name key itself.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The class name doubles as the fragment tag.
        ft.add(R2.id.fl_content, fragment, fragment.getClass().getName());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Each hosted BaseFragment2 is asked in list order; once one returns true, the
        // short-circuit skips the calls on the fragments after it.
        boolean isHandled = false;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null) {
            for(Fragment f: fragments) {
                if(f instanceof BaseFragment2) {
                    if(isHandled || ((BaseFragment2) f).onBackPressed()) {
                        isHandled = true;
                    }
                }
            }
        }

        // No fragment consumed the press, so the activity closes with the reverse of the launch
        // slide.
        if(!isHandled) {
            finish();
            overridePendingTransition(R2.anim.activity_move_in_from_left, R2.anim.activity_move_out_to_right);
        }
    }

}
