/*
 * Shows the page from Navigator.getUrlReminder inside a WebNavigator under a toolbar, and acts as
 * that page's load listener. The start of each page load is reported to GaScreen. A link that
 * Navigator maps to MobileCommand.OPTIONS is consumed and turned into a back press instead of
 * being loaded.
 */
package co.welvotro.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.welvotro.MobileCommand;
import co.welvotro.android.ui.module.view.InsightToolbar;
import co.welvotro.ga.GaScreen;
import co.welvotro.ui.Navigator;
import co.welvotro.ui.WebNavigator;

import unnamed.BaseSettingsFragment;
import unnamed.WebEvents;

public class DailyReminderFragment extends BaseSettingsFragment implements WebEvents.LoadListener {

    private WebNavigator webNavigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558558, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final InsightToolbar toolbar = view.findViewById(2131364084);
        toolbar.setCustomTitle(getString(2131886458));
        toolbar.setTitleStyle(InsightToolbar.TitleStyle.NormalRegular);

        webNavigator = view.findViewById(2131364224);
        webNavigator.initialize(getChildFragmentManager());
        webNavigator.setLoadListener(this);
        webNavigator.addPage(Navigator.getUrlReminder());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onLoadStarted(String url) {
        GaScreen.reportUrlStart(getActivity(), url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // When getMobileCommand returns null or any command other than OPTIONS, returning false
        // lets the navigator load the URL as usual; OPTIONS returns true, so nothing is loaded.
        MobileCommand mobileCommand = Navigator.getMobileCommand(url);
        if (mobileCommand != null) {
            if (mobileCommand == MobileCommand.OPTIONS) {
                // getActivity() is not null-checked, so this relies on the fragment still being
                // attached when the callback arrives.
                getActivity().onBackPressed();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onLoadFinished(String url) {
    }
}
