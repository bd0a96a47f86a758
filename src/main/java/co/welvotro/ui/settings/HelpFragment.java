/*
 * Shows a fixed help page inside a WebNavigator under a toolbar whose title comes from a string
 * resource. The fragment listens to page loads only to report each start to GaScreen. It never
 * intercepts a URL, and a finished load does nothing.
 */
package co.welvotro.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.welvotro.android.ui.module.view.InsightToolbar;
import co.welvotro.ga.GaScreen;
import co.welvotro.ui.WebNavigator;

import unnamed.BaseSettingsFragment;
import unnamed.WebEvents;

public class HelpFragment extends BaseSettingsFragment implements WebEvents.LoadListener {

    private WebNavigator webNavigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558558, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final InsightToolbar toolbar = view.findViewById(2131364084);
        toolbar.setCustomTitle(getString(2131886732));
        toolbar.setTitleStyle(InsightToolbar.TitleStyle.NormalRegular);

        webNavigator = view.findViewById(2131364224);
        webNavigator.initialize(getChildFragmentManager());
        webNavigator.setLoadListener(this);
        // The help page is a fixed address rather than one from Navigator, so every user gets the
        // same page.
        webNavigator.addPage("http://help.stillpoint.example");
    }

    @Override
    public void onLoadStarted(String url) {
        GaScreen.reportUrlStart(getActivity(), url);
    }

    @Override
    public void onLoadFinished(String url) {
    }

    /**
     * Returning false for every URL lets the navigator follow all links itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }
}
