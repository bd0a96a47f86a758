package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A mail address in a text, drawn in the given colour: a tap on it opens a mail to that address.
 * (PostDecommissionActivity)
 */
public final class LinkColorSpan extends ClickableSpan {
    private final Context context;
    private final int color;

    public LinkColorSpan(Context context, int color) {
        this.context = context;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        TextView text = (TextView) widget;
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        String address = spanned.subSequence(spanned.getSpanStart(this), spanned.getSpanEnd(this)).toString();
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
    }
}
