package com.dortevik.zentimerlite2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * The bell picker on the timer screen: a gallery that tells its delegate which position was
 * selected.
 */
public class BellGallery extends Gallery {
	private BellGalleryDelegate mDelegate = null;

	public BellGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDelegate(BellGalleryDelegate delegate) {
		mDelegate = delegate;
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mDelegate != null)
					mDelegate.onBellSelected(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
