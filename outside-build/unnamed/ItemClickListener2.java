/*
 * One item-click listener serving two uses, chosen by kind: 0 forwards the click to a dialog's
 * list listener, and any other value handles a tap on a calendar grid.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.datepicker.MaterialCalendarGridView;

public final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ItemClickListener2(final Object first, final Object second, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        switch (this.kind) {
            case 0:
                // Kind 0 expects first to be DialogParams and second to be a DialogController; the
                // position is passed on as the chosen index.
                final var holder = (DialogParams) this.first;
                final var controller = (DialogController) this.second;
                holder.onClickListener.onClick(controller.dialog, position);
                // Single-choice lists keep the dialog open after a click; all other lists dismiss
                // it.
                if (!holder.isSingleChoice) {
                    controller.dialog.dismiss();
                }
                return;

            default:
                final var gridView = (MaterialCalendarGridView) this.second;
                final var monthAdapter = gridView.a();
                // Taps outside the range from firstPositionInMonth to lastPositionInMonth,
                // inclusive, are ignored.
                if (position >= monthAdapter.firstPositionInMonth() && position <= monthAdapter.lastPositionInMonth()) {
                    final var dayClickHandler = ((MonthsAdapter) this.first).dayClickHandler;
                    if (gridView.a().getItem(position) >= ((CalendarPicker) dayClickHandler.calendar).constraints.start.timeInMillis) {
                        throw null;
                    }
                }
                return;
        }
    }
}
