/*
 * Shows a welcome-back screen with an optional name in the title and the support mail highlighted
 * in the description. Callers use launch(), which puts the name under the "arg_name" extra, and
 * onCreate reads it back from the intent. If the layout's description text contains the support
 * mail string, that substring gets a bold span and a LinkColorSpan. If it does not, the text is
 * left untouched. The done button is the only view given this activity as click listener, and
 * tapping it finishes the activity.
 */
package co.welvotro.timer2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.dortevik.zentimerlite2.BaseActivity;
import com.dortevik.zentimerlite2.R;

import unnamed.LinkColorSpan;

/**
 * Screen welcoming the user back after a decommission, with the support mail shown as a link.
 */
public class PostDecommissionActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_decomission);

		findViewById(R.id.done).setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title);
		// The key must match the one written in launch(). The value is null when the activity is
		// started without that extra.
		String argName = getIntent().getStringExtra("arg_name");
		// TextUtils.isEmpty treats null and "" alike, so both fall back to the plain welcome text
		// without a name.
		if (TextUtils.isEmpty(argName)) {
			title.setText(R.string.welcome_again);
		} else {
			title.setText(getString(R.string.format_welcome_again, argName));
		}

		TextView description = (TextView) findViewById(R.id.description);
		// The text is whatever the layout set, so highlighting depends on the layout string
		// containing the support mail verbatim.
		String currentText = description.getText().toString();
		String link = getString(R.string.support_mail);
		int textColor = getResources().getColor(R.color.insight_button_white_text);

		// indexOf is case-sensitive and returns -1 when the mail is absent. In that case no spans
		// or movement method are applied.
		int start = currentText.indexOf(link);
		if (start >= 0) {
			// Both spans cover [start, linkEnd). For example, a 10-character mail found at index
			// 20 is styled over characters 20 to 29.
			int linkEnd = start + link.length();
			SpannableStringBuilder sb = new SpannableStringBuilder(currentText);
			sb.setSpan(new StyleSpan(Typeface.BOLD),
					start, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(
					new LinkColorSpan(this, textColor),
					start, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// LinkMovementMethod is what routes taps on the text to any ClickableSpan inside it.
			description.setMovementMethod(LinkMovementMethod.getInstance());
			description.setText(sb);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.done:
				finish();
				break;
			default:
				// Any other id reaching this listener is treated as a programming error and throws
				// instead of being ignored.
				throw new IllegalStateException("Unexpected view click received! Clicked: " + v);

		}
	}

	/**
	 * @param context used to start the activity
	 * @param firstName the user's name shown in the title, may be empty
	 */
	public static void launch(Context context, String firstName) {
		Intent intent = new Intent(context, PostDecommissionActivity.class);
		// firstName may be null or empty, and onCreate then shows the title without a name.
		intent.putExtra("arg_name", firstName);
		context.startActivity(intent);
	}
}
