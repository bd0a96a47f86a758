/*
 * Lets the user pick the timer's background theme. The chosen theme's name is kept in the app's
 * shared preferences under one key, and the static getters read it back and parse it into an
 * adapter item. The view shows a titled toolbar over a vertical list backed by
 * TimerBackgroundAdapter, which calls onItemSelected when a theme is tapped. That call saves the
 * choice, logs an analytics event and redraws the list.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.InsightApplication;
import co.welvotro.android.ui.module.view.InsightToolbar;
import co.welvotro.ga.GaEvent;
import co.welvotro.ga.GaScreen;
import co.welvotro.insight_timer_prod_flutter.R;
import co.welvotro.ui.settings.TimerBackgroundAdapter;

/** The timer's background: lists the themes, checks the current one and keeps the one picked. */
public class BackgroundImageFragment extends BaseSettingsFragment implements TimerBackgroundAdapter.ThemeSelectListener {
    private static final String PREF_BACKGROUND = "background_image";

    private TimerBackgroundAdapter adapter;

    /**
     * Reads the preferences on every call; with nothing saved yet, parse receives null.
     */
    public static TimerBackgroundAdapter.Item getBackgroundItem(Context context) {
        return TimerBackgroundAdapter.Item.parse(context.getSharedPreferences(InsightApplication.getPrefsName(), Context.MODE_PRIVATE)
                .getString(PREF_BACKGROUND, null));
    }

    public static TimerBackgroundAdapter.Item getCurrentBackground(Context context) {
        return getBackgroundItem(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((InsightToolbar) view.findViewById(R.id.toolbar)).setCustomTitle(getString(R.string.ins_background));
        adapter = new TimerBackgroundAdapter(getActivity(), this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(TimerBackgroundAdapter.Item item) {
        // apply updates the in-memory preferences at once and writes to disk later, so
        // getBackgroundItem already sees the new name; notifyDataSetChanged then rebinds every row
        // so the check moves to it.
        requireContext().getSharedPreferences(InsightApplication.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putString(PREF_BACKGROUND, item.name()).apply();
        GaEvent.SETTINGS_BG_IMAGE.fire(GaScreen.SETTINGS_TIMER, requireContext(), item.name());
        adapter.notifyDataSetChanged();
    }
}
