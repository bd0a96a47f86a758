/*
 * A compound form row built from a layout: it shows either a text label or an icon, and holds its
 * value either in an editable field or in a read-only text view. Construction reads the styled
 * attributes once, which fixes the visible pair and the editable flag. After that, getValue and
 * setValue route to whichever view that flag selected.
 */
package co.welvotro.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.R;

public class AddSessionValueView extends FrameLayout {
	
	private TextView labelText;
	private ImageView icon;
	private EditText editor;
	private TextView staticText;
	private boolean editable;

	
	public AddSessionValueView(Context context) {
		super(context);
		applyAttributes(context, null);
	}
	
	public AddSessionValueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}
	
	public AddSessionValueView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(context, attrs);
	}
	
	private void applyAttributes(Context context, AttributeSet attrs) {
		inflate(context, 2131558907, this);
		
		editor = (EditText)findViewById(2131362666);
        staticText = (TextView)findViewById(2131364132);
        labelText = (TextView)findViewById(2131364120);
        icon = (ImageView)findViewById(2131363073);
        
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AddSessionValueView);
        try {
        	String label = typedArray.getString(1);
        	String hint = typedArray.getString(2);
        	// The editable flag defaults to true and is set only here, so a view built without
        	// attributes uses the editor.
        	editable = typedArray.getBoolean(3, true);
        	int inputType = typedArray.getInt(0, InputType.TYPE_CLASS_TEXT);
        	
        	editor.setInputType(inputType);
        	
        	// An absent or empty label shows the icon instead of the label text.
        	if(TextUtils.isEmpty(label)) {
        		icon.setVisibility(View.VISIBLE);
        		labelText.setVisibility(View.GONE);
        	}
        	else {
        		icon.setVisibility(View.GONE);
        		labelText.setVisibility(View.VISIBLE);
        		labelText.setText(label);
        	}
        	
        	// The hint goes to whichever of the two text views is visible.
        	if(editable) {
            	editor.setVisibility(View.VISIBLE);
            	editor.setHint(hint);
            	staticText.setVisibility(View.GONE);
            }
            else {
            	editor.setVisibility(View.GONE);
            	staticText.setVisibility(View.VISIBLE);
            	staticText.setHint(hint);
            }
    	}
    	finally {
    		typedArray.recycle();
    	}
	}
	
	public String getValue() {
		if(editable)
			return editor.getText().toString();
		else
			return staticText.getText().toString();
	}
	
	public void setValue(String value) {
		if(editable) {
			// Null is written as an empty string.
			editor.setText((value == null) ? "" : value);
		}
		else {
			staticText.setText((value == null) ? "" : value);
		}
	}
	
	/**
	 * Returns the editor even when the row is read-only and the editor is hidden.
	 */
	public EditText getEditText() {
		return editor;
	}
}
