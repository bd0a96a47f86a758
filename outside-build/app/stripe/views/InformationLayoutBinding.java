/*
 * Holds a ScrollView root and the brand, challenge and information zone views of one screen,
 * stored as given; getRoot returns the scroll view, and the zone views are read through public
 * fields.
 */
package app.stripe.views;

import android.view.View;
import android.widget.ScrollView;

import binding.RootBinding;

import com.stripe.android.stripe3ds2.views.BrandZoneView;
import com.stripe.android.stripe3ds2.views.ChallengeZoneView;
import com.stripe.android.stripe3ds2.views.InformationZoneView;

public final class InformationLayoutBinding implements RootBinding {
    public final ScrollView rootView;
    public final BrandZoneView brandZoneView;
    public final ChallengeZoneView challengeZoneView;
    public final InformationZoneView informationZoneView;

    public InformationLayoutBinding(final ScrollView rootView, final BrandZoneView brandZoneView, final ChallengeZoneView challengeZoneView, final InformationZoneView informationZoneView) {
        this.rootView = rootView;
        this.brandZoneView = brandZoneView;
        this.challengeZoneView = challengeZoneView;
        this.informationZoneView = informationZoneView;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
