package co.welvotro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import co.welvotro.ui.MainMenu;
import unnamed.TabClickHandler;

/**
 * Tab host that routes every selection through MainMenu.
 */
public class InsightTabHost extends TabHost {

	private final static String TAG = InsightTabHost.class.getName();
	
	private TabClickHandler tabClickHandler;
	
	private boolean ignoreSelection;

	public InsightTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabClickHandler(TabClickHandler handler) {
		tabClickHandler = handler;
	}

	@Override
	public void setCurrentTab(int index) {
		setCurrentTab(MainMenu.findByIndex(index));
	}

	public void setCurrentTab(MainMenu tab) {
		// Nothing is selected when no click handler is set or the index maps to no tab.
		if (tabClickHandler != null && tab != null) {
			// The TIMER tab is never selected through this method.
			if (tab == MainMenu.TIMER) {
				return;
			}
			if (tab.getIndex() == getCurrentTab()) {
				// Reselecting the current tab does nothing.
				if (!ignoreSelection) {
				}
			} else {
				super.setCurrentTab(tab.getIndex());
			}
		}
	}

}
