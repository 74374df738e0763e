/*
 * Inflates a header layout with a title text and a left image button, then applies the headerText
 * and buttonsVisible XML attributes. Views are bound before attributes are applied, because both
 * attribute setters use the bound fields. Afterwards the title and the left button's visibility
 * can be changed in code. Setting a left-button listener also shows the button.
 */
package com.db.pbc.phototan.db.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.db.pbc.phototan.db.Styleables;
import com.db.pbc.phototan.nb.R;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

public class Header extends ConstraintLayout{

	private ImageButton btLeft;

	private TextView tvHeaderText;

	public Header(Context context) {
		this(context, null);
	}

	public Header(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Header(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context, attrs, defStyleAttr);
	}

	private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
		ViewGroup.inflate(context, R.layout.view_header, this);

		// bindViews must run before applyAttributes, because setHeaderText and setButtonsVisible
		// use tvHeaderText and btLeft.
		bindViews();
		applyAttributes(context, attrs, defStyleAttr);
	}

	private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		// With no attributes, as in a header created in code, the views keep the state the
		// inflated layout gives them.
		if(attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs, Styleables.Header, defStyleAttr, 0);
			try {
				setHeaderText(arr.getString(Styleables.Header_headerText));

				// Defaults to false, so a header declared in XML without this attribute starts
				// with its left button GONE.
				boolean buttonsVisible = arr.getBoolean(Styleables.Header_buttonsVisible, false);
				setButtonsVisible(buttonsVisible);
			} finally {
				// Recycled in finally, so the TypedArray is returned even if a setter throws.
				arr.recycle();
			}
		}
	}

	private void bindViews() {
		tvHeaderText = findViewById(R.id.tv_header_text);
		btLeft = findViewById(R.id.bt_left);
	}

	//-----------------------------------
	// Setters
	//-----------------------------------

	public void setButtonsVisible(boolean visible) {
		btLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setHeaderText(String text) {
		tvHeaderText.setText(text);
	}

	public void setHeaderTextResource(int resId) {
		tvHeaderText.setText(resId);
	}

	public void setLeftButtonListener(View.OnClickListener listener) {
		InstrumentationCallbacks.setOnClickListenerCalled(btLeft, listener);

		// Registering a listener also shows the button, even if buttonsVisible hid it earlier.
		btLeft.setVisibility(VISIBLE);
	}
}
