/*
 * Shows one web page full screen. The Companion builds the Intent that carries the page's url and
 * whether it can be closed, and onCreate hands both extras to a WebPageFragment that fills the
 * activity's content view.
 */
package co.welvotro.android.ui.module.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.WebPageFragment;

/** A web page on a screen of its own (the settings' contact form): its url, closeable or not. */
public class ActivityWebPage extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Intent createIntent(Context context, String url, boolean closeable) {
            return new Intent(context, ActivityWebPage.class).putExtra("url", url).putExtra("closeable", closeable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a first start, because after a recreation the fragment manager
        // restores the fragment itself. Replacing it again would swap it for a fresh one and lose
        // its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    WebPageFragment.newInstance(getIntent().getStringExtra("url"), getIntent().getBooleanExtra("closeable", false))).commit();
        }
    }
}
