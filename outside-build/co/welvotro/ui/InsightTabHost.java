package co.welvotro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import unnamed.MainTab;
import unnamed.TabClickHandler;

/**
 * Tab host that routes every selection through MainTab.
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
		setCurrentTab(MainTab.fromIndex(index));
	}

	public void setCurrentTab(MainTab tab) {
		// Nothing is selected when no click handler is set or the index maps to no tab.
		if (tabClickHandler != null && tab != null) {
			// The TIMER tab is never selected through this method.
			if (tab == MainTab.TIMER) {
				return;
			}
			if (tab.index == getCurrentTab()) {
				// Reselecting the current tab does nothing.
				if (!ignoreSelection) {
				}
			} else {
				super.setCurrentTab(tab.index);
			}
		}
	}

}
