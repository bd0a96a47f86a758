/*
 * TabHost that ignores a request to select the tab already showing; only real tab changes reach
 * TabHost. A delegate can be set from outside.
 */
package com.dortevik.zentimerlite2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import unnamed.TabReclickDelegate;

public class ReclickableTabHost extends TabHost {

	private TabReclickDelegate delegate = null;

	public ReclickableTabHost(Context context) {
		super(context);
	}

	public ReclickableTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDelegate(TabReclickDelegate d) {
		delegate  = d;
	}

	@Override
	public void setCurrentTab(int index) {
		// Selecting the current tab again never reaches super.setCurrentTab.
		if( index == getCurrentTab() ) {
			if (delegate != null) {
			}
		} else {
			super.setCurrentTab(index);
		}
	}

}
