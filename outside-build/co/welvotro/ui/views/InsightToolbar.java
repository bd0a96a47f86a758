/*
 * Toolbar view that inflates its own back button, previous-title and title labels and menu strip,
 * then fills the labels and their colours from XML attributes. Views nested inside the toolbar's
 * XML tag are moved into the menu strip, in declaration order, once inflation finishes. A back
 * click calls onBackPressed on the Activity resolved from the constructing Context when the view
 * is built; if no Activity is found, the click is only logged.
 */
package co.welvotro.ui.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevik.zentimerlite2.R;

import java.util.ArrayList;

import unnamed.ViewStyleables;

public class InsightToolbar extends RelativeLayout implements View.OnClickListener {
	private final String TAG = getClass().getName();
	private Activity activity;

	private RelativeLayout rootLayout;
	private LinearLayout menuLayout;
	private View backButton;
	private TextView previousTitleView;
	private TextView titleView;

	public InsightToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public InsightToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context, attrs);
	}

	@TargetApi(21)
	public InsightToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		// Attaches the layout's views as children of this view, so the lookups below can find them
		// and onFinishInflate can tell them apart from XML-declared children by rootLayout.
		inflate(context, R.layout.layout_insight_toolbar, this);
		rootLayout = (RelativeLayout) findViewById(R.id.toolbar_root_layout);
		backButton = findViewById(R.id.toolbar_back);
		previousTitleView = (TextView) findViewById(R.id.tv_toolbar_previous_title);
		titleView = (TextView) findViewById(R.id.tv_toolbar_title);
		menuLayout = (LinearLayout) findViewById(R.id.ll_toolbar_menu);

		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		else if (context instanceof ContextWrapper) {
			Context bcontext = ((ContextWrapper) context).getBaseContext();
			if (bcontext instanceof Activity) {
				activity = (Activity) bcontext;
			}
			else {
				Log.w(TAG, "This toolbar is not being used in Activity so it couldn't handle the back click!");
			}
		}
		else {
			Log.w(TAG, "This toolbar is not being used in Activity so it couldn't handle the back click!");
		}

		// Indices 2 to 5 are read as title, previous title, title colour and previous title
		// colour; a missing colour falls back to the default toolbar colour resource.
		TypedArray a = getContext().obtainStyledAttributes(attrs, ViewStyleables.InsightToolbar);
		try {
			setTitle(a.getString(2));
			setPreviousTitle(a.getString(3));
			titleView.setTextColor(a.getColor(4, getResources().getColor(R.color.new_toolbar_title_text_default)));
			previousTitleView.setTextColor(a.getColor(5, getResources().getColor(R.color.new_toolbar_title_text_default)));
		} finally {
			a.recycle();
		}

		backButton.setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// All children are collected before any is moved, since removing views inside the index
		// loop would shift the later children and skip some of them.
		ArrayList<View> menuViews = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView != rootLayout) {
				menuViews.add(childView);
			}
		}
		if (menuViews.size() > 0) {
			for (int i = 0; i < menuViews.size(); i++) {
				View view = menuViews.get(i);
				removeView(view);
				menuLayout.addView(view);
			}
		}
	}

	public void setTitle(CharSequence text) {
		titleView.setText(text);
	}

	public void setPreviousTitle(CharSequence text) {
		previousTitleView.setText(text);
	}

	public String getTitle() {
		return (titleView != null) ? String.valueOf(titleView.getText()) : null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_back:
			if (activity != null) {
				activity.onBackPressed();
			} else {
				Log.w(TAG, "Couldn't handle the back click!");
			}
			break;
		default:
			// Only the back button gets this listener, so any other id throws.
			throw new IllegalArgumentException("Unexpected view clicked: " + v);
		}
	}
}
