/*
 * Lets the user choose a screen and stores the choice under the "opening_screen" key in default
 * shared preferences, as the name of an OpeningScreenAdapter.Item. The static getOpeningScreen
 * reads it back through Item.parse. onResume passes it to the adapter as the selected row. A row
 * action reports the new choice through gaSettingsOpeningScreen and then stores it.
 */
package co.welvotro.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.welvotro.android.ui.module.view.InsightToolbar;
import co.welvotro.timer.ui.adapter.OpeningScreenAdapter;
import co.welvotro.android.InsightApplication;

import unnamed.BaseSettingsFragment;
import androidx.core.content.ContextCompat;

public class OpeningScreenFragment extends BaseSettingsFragment implements OpeningScreenAdapter.OnItemActionListener {

    private OpeningScreenAdapter mAdapter;

    public static OpeningScreenAdapter.Item getOpeningScreen(Context context) {
        // A missing preference reaches Item.parse as null.
        final String openingScreen = PreferenceManager.getDefaultSharedPreferences(context).getString("opening_screen", null);
        return OpeningScreenAdapter.Item.parse(openingScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558574, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        InsightToolbar toolbar = view.findViewById(2131364084);
        toolbar.setBackgroundColor(ContextCompat.getColor(view.getContext(), 2131100068));
        toolbar.setTitle(getString(2131887235));

        FragmentActivity activity = getActivity();
        mAdapter = new OpeningScreenAdapter(activity, this);
        RecyclerView recyclerView = view.findViewById(2131363742);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // isAdded guards the preference read, which needs getContext to return a context.
        if (!isAdded()) {
            return;
        }

        final String openingScreen = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("opening_screen", null);
        final OpeningScreenAdapter.Item item = OpeningScreenAdapter.Item.parse(openingScreen);

        if (mAdapter != null) {
            // The adapter's selectedItem is set directly and the whole list is redrawn, so the
            // highlighted row follows the stored value each time the screen resumes.
            mAdapter.selectedItem = item;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemAction(OpeningScreenAdapter.Item item) {
        setOpeningScreen(getActivity(), item);
    }

    public void setOpeningScreen(Activity activity, OpeningScreenAdapter.Item item) {
        // A null item is stored as a null string, which getOpeningScreen and onResume later pass
        // to Item.parse.
        final String openingScreen = item != null ? item.name() : null;
        InsightApplication.Companion.get(activity).gaSettingsOpeningScreen(openingScreen);

        // apply writes to disk asynchronously, but the in-memory preferences hold the new value as
        // soon as the call returns, so an immediate read sees it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("opening_screen", openingScreen).apply();
    }
}
