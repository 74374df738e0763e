/*
 * Inflates a footer layout holding a decline button and an approve ProgressButton, and exposes
 * setters for their click actions and labels. Setting an action registers the listener through
 * InstrumentationCallbacks and makes that button visible. None of the setters hides a button.
 */
package com.db.pbc.phototan.db.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.db.pbc.phototan.nb.R;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

public class Footer extends ConstraintLayout{

	private Button leftButton;
	private ProgressButton rightButton;

	public Footer(Context context) {
		this(context, null);
	}

	public Footer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Footer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Inflation runs in every constructor, since the three-argument one is the end of each
		// chain. The button fields are therefore set before any setter can be called.
		initViews(context);
	}

	private void initViews(Context context) {
		// Passing this as the root attaches the inflated children to the footer, so the lookups
		// below search the footer's own tree.
		View view = View.inflate(context, R.layout.view_footer, this);

		leftButton = view.findViewById(R.id.bt_decline);
		rightButton = view.findViewById(R.id.bt_approve);
	}

	//-----------------------------------
	// Setters
	//-----------------------------------

	public void setLeftAction(View.OnClickListener listener) {
		// The listener is registered through the instrumentation library's call rather than
		// directly on the button.
		InstrumentationCallbacks.setOnClickListenerCalled(leftButton, listener);

		leftButton.setVisibility(View.VISIBLE);
	}

	public void setLeftActionText(int resId) {
		leftButton.setText(resId);
	}

	/**
	 * The right button is a ProgressButton, so its labels go through that class's own setText
	 * overloads.
	 */
	public void setRightAction(View.OnClickListener listener) {
		InstrumentationCallbacks.setOnClickListenerCalled(rightButton, listener);

		rightButton.setVisibility(View.VISIBLE);
	}

	public void setRightActionText(String text) {
		rightButton.setText(text);
	}

	public void setRightActionText(int resId) {
		rightButton.setText(resId);
	}
}
