package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.zentimerlite2.R;

/**
 * The G2 timer's bottom menu: a header, a list of choices (an adapter) and a close button
 * (R.id.popup_close, which the screens listen to), shown over a window's bottom edge.
 */
public class OptionsPopup {
    private final PopupWindow window;
    private final View contentView;
    private final RecyclerView list;
    /** The header shown above the choices; none when null. */
    public CharSequence header;

    public OptionsPopup(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.options_popup, null);
        list = contentView.findViewById(R.id.options_list);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /** Lays the choices out one under the other; a tap outside closes the menu. */
    public final void init() {
        list.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        window.setOutsideTouchable(true);
    }

    public final View getContentView() {
        return contentView;
    }

    public final void setAdapter(RecyclerView.Adapter<?> adapter) {
        list.setAdapter(adapter);
    }

    public final void show(Window over) {
        TextView headerView = contentView.findViewById(R.id.options_header);
        headerView.setText(header);
        headerView.setVisibility(header == null ? View.GONE : View.VISIBLE);
        window.showAtLocation(over.getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public final boolean isShowing() {
        return window.isShowing();
    }

    public final void dismiss() {
        window.dismiss();
    }
}
