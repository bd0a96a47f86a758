/*
 * Applies a choice from the time-type menu: the chosen TimeType goes through setTimeType, which
 * updates the label, selection and warning, and then the bottom sheet closes. selector.super()
 * binds this inner-class listener to the given menu.
 */
package co.welvotro.timer2.timer.ui.configuration.interval_bells;

import unnamed.MenuAdapter;
import unnamed.SingleChoiceMenu;

final class TimeTypeListener extends SingleChoiceMenu<IntervalEventActivity.TimeType>.Listener {
    final IntervalEventActivity owner;

    TimeTypeListener(IntervalEventActivity activity, SingleChoiceMenu selector) {
        selector.super();
        this.owner = activity;
    }

    @Override
    public final void onItemSelected(MenuAdapter.Item item) {
        IntervalEventActivity.TimeType type = (IntervalEventActivity.TimeType) item;
        this.owner.setTimeType(type);
        this.owner.bottomSheet.dismiss();
    }

}
