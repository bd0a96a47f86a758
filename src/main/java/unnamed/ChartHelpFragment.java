package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** The stats charts' help page: what the charts count and where the sessions come from. */
public class ChartHelpFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        int pad = (int) AppUtils.dpToPx(16);
        text.setPadding(pad, pad, pad, pad);
        text.setText(co.welvotro.insight_timer_prod_flutter.R.string.stats_chart_help);
        return text;
    }
}
