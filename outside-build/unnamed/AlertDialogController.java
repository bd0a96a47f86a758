/*
 * Holds what an alert dialog is built from: layout resource ids and a title flag read once from
 * the AlertDialog styled attributes, plus the text and click Message of each button. setButton
 * fills the text and message fields for the positive, neutral or negative button, taking the
 * message from a handler that holds the dialog only through a WeakReference. The two static
 * helpers work on views: one searches a view tree for a text editor, the other chooses which of
 * two views becomes a panel, inflating a ViewStub when needed.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

public final class AlertDialogController {
    public final DialogHandler dialogHandler;
    public final int layoutResId;
    public final int listLayoutResId;
    public final int singleChoiceItemLayoutResId;
    public final int listItemLayoutResId;
    public final boolean showTitle;
    public View customView;
    public NestedScrollView scrollView;
    public CharSequence message;
    public Drawable icon;
    public int checkedItem;
    public View customPanel;
    public ListAdapter adapter;
    public final Context context;
    public final DialogHost dialog;
    public final Window window;
    public CharSequence title;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public Button positiveButton;
    public CharSequence positiveButtonText;
    public Message positiveButtonMessage;
    public Button neutralButton;
    public CharSequence neutralButtonText;
    public Message neutralButtonMessage;
    public Button negativeButton;
    public CharSequence negativeButtonText;
    public Message negativeButtonMessage;
    public boolean buttonsReady;
    public final ButtonHandler buttonHandler;
    public AlertController$RecycleListView listView;

    public AlertDialogController(Context context, DialogHost dialog, Window window) {
        super();
        this.buttonsReady = false;
        // -1 lies outside every list index, so no item starts out checked.
        this.checkedItem = -1;
        this.buttonHandler = new ButtonHandler(this, 1);
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        DialogHandler dialogHandler = new DialogHandler();
        // The handler keeps only a WeakReference to the dialog, so a pending button message does
        // not by itself keep the dialog reachable.
        dialogHandler.dialog = new WeakReference(dialog);
        this.dialogHandler = dialogHandler;
        // Attributes come from the theme's alertDialogStyle with no AttributeSet and no default
        // style resource; any id missing below falls back to 0, and showTitle falls back to true.
        TypedArray styledAttributes = context.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        this.layoutResId = styledAttributes.getResourceId(R.styleable.AlertDialog_android_layout, 0);
        styledAttributes.getResourceId(R.styleable.AlertDialog_buttonPanelSideLayout, 0);
        this.listLayoutResId = styledAttributes.getResourceId(R.styleable.AlertDialog_listLayout, 0);
        styledAttributes.getResourceId(R.styleable.AlertDialog_multiChoiceItemLayout, 0);
        this.singleChoiceItemLayoutResId = styledAttributes.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, 0);
        this.listItemLayoutResId = styledAttributes.getResourceId(R.styleable.AlertDialog_listItemLayout, 0);
        this.showTitle = styledAttributes.getBoolean(R.styleable.AlertDialog_showTitle, true);
        styledAttributes.getDimensionPixelSize(R.styleable.AlertDialog_buttonIconDimen, 0);
        // The TypedArray must not be read after recycle, so every value is taken before this call.
        styledAttributes.recycle();
        dialog.getDelegate().requestWindowFeature(1);
    }

    /**
     * Depth-first search that returns true as soon as the view itself or any descendant reports
     * onCheckIsTextEditor; a view that is not a ViewGroup, or a group whose children all fail,
     * gives false.
     */
    public static boolean containsTextEditor(View view) {
        if(view.onCheckIsTextEditor()) {
            return true;
        }
        if(!(view instanceof ViewGroup)) {
            return false;
        }

        int childCount = ((ViewGroup)view).getChildCount();
        // childCount is decremented before each recursive check, so for 3 children the loop tests
        // indices 2, 1 and 0, and returns false once the count reaches 0.
        do {
            if(childCount > 0) {
                --childCount;
                continue;
            }

            return false;
        }
        while(!AlertDialogController.containsTextEditor(((ViewGroup)view).getChildAt(childCount)));

        return true;
    }

    /**
     * With no first view the second is used. Otherwise the second view is removed from its parent
     * and the first is used. A chosen ViewStub is inflated and its inflated view returned; the
     * cast throws ClassCastException for a non-group view that is not a stub, and a null chosen
     * view gives null.
     */
    public static ViewGroup inflateViewGroup(View view, View view1) {
        if(view == null) {
            if (view1 instanceof ViewStub) {
                view1 = ((ViewStub)view1).inflate();
            }
            return (ViewGroup)view1;
        }
        if (view1 != null) {
            ViewParent viewParent = view1.getParent();
            if(viewParent instanceof ViewGroup) {
                ((ViewGroup)viewParent).removeView(view1);
            }
        }
        if (view instanceof ViewStub) {
            view = ((ViewStub)view).inflate();
        }
        return (ViewGroup)view;
    }

    /**
     * -1 fills the positive text and message, -3 the neutral and -2 the negative; any other value
     * only logs a warning and stores nothing. A null listener leaves msg null, which overwrites
     * any message stored earlier for that button.
     */
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        Message msg = null;
        if(listener != null) {
            msg = this.dialogHandler.obtainMessage(whichButton, listener);
        }
        if(whichButton != -2) {
            if(whichButton != -3) {
                if(whichButton == -1) {
                    this.positiveButtonText = text;
                    this.positiveButtonMessage = msg;
                }
                else {
                    Logger.warn("Button does not exist");
                }
            }
            else {
                this.neutralButtonText = text;
                this.neutralButtonMessage = msg;
            }
        }
        else {
            this.negativeButtonText = text;
            this.negativeButtonMessage = msg;
        }
    }
}
