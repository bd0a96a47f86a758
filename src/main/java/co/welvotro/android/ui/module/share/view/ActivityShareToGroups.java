/*
 * Screen that only inflates the share-to-groups layout on creation; it has no logic of its own
 * beyond the standard activity lifecycle.
 */
package co.welvotro.android.ui.module.share.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.R2;

public class ActivityShareToGroups extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.it_ui_activity_share_to_groups);
    }
}
