package com.dortevik.zentimerlite2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * The bell picker on the timer screen: a gallery that tells its delegate which position the user
 * selected. Its own selection (the first item of its adapter) and the one the timer sets to show
 * its bell (setSelection(position, animate)) are not the user's, and are not told.
 */
public class BellGallery extends Gallery {
	private BellGalleryDelegate mDelegate = null;
	private int mShownPosition = INVALID_POSITION;

	public BellGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelection(int position, boolean animate) {
		mShownPosition = position;
		super.setSelection(position, animate);
	}

	public void setDelegate(BellGalleryDelegate delegate) {
		mDelegate = delegate;
		mShownPosition = getSelectedItemPosition();
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mDelegate != null && position != mShownPosition) {
					mShownPosition = position;
					mDelegate.onBellSelected(position);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
