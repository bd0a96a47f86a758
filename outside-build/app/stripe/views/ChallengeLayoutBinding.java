/*
 * Keeps the ChallengeZoneView of a challenge layout as a binding root, returned by getRoot. The
 * constructor receives the layout's frame, header and text views, buttons and radio controls
 * alongside the root.
 */
package app.stripe.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import binding.RootBinding;

import com.stripe.android.stripe3ds2.views.ChallengeZoneView;
import com.stripe.android.stripe3ds2.views.ThreeDS2Button;
import com.stripe.android.stripe3ds2.views.ThreeDS2HeaderTextView;
import com.stripe.android.stripe3ds2.views.ThreeDS2TextView;

public final class ChallengeLayoutBinding implements RootBinding {
    public final ChallengeZoneView rootView;

    public ChallengeLayoutBinding(final ChallengeZoneView rootView, final FrameLayout frameLayout, final ThreeDS2HeaderTextView threeDS2HeaderTextView, final ThreeDS2TextView threeDS2TextView, final ThreeDS2TextView threeDS2TextView2, final ThreeDS2Button threeDS2Button, final ThreeDS2Button threeDS2Button2, final RadioButton radioButton, final RadioGroup radioGroup, final RadioButton radioButton2, final ThreeDS2TextView threeDS2TextView3) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
