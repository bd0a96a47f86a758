/*
 * Shows one screen after a session; a tap anywhere on the container acts like the back button, so
 * it closes the same way back does.
 */
package co.welvotro.timer2.timer.ui.timer;

import android.os.Bundle;
import android.view.View;

import com.dortevik.zentimerlite2.BaseActivity;

public class PostMeditationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558562);

        findViewById(com.google.android.material.R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
