/*
 * A frame holding a text label and a progress spinner that acts as a button with a busy state. The
 * constructor inflates the layout, binds both views, then applies the XML attributes for text
 * colour and size, label, spinner size and spinner tint. showProgress makes the spinner visible
 * and disables the frame. Labels can be set from a string or a string resource.
 */
package com.db.pbc.phototan.db.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.db.pbc.phototan.db.Styleables;
import com.db.pbc.phototan.nb.R;

public class ProgressButton extends FrameLayout {

	private ProgressBar progressSpinner;

	private TextView progressButtonText;


	public ProgressButton(Context context) {
		this(context, null);
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		// Without an explicit style attribute, the borderless button style of the theme supplies
		// defaults.
		this(context, attrs, R.attr.borderlessButtonStyle);
	}

	public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Views are bound first, because applyAttributes writes to progressButtonText and
		// progressSpinner.
		initViews(context);

		applyAttributes(context, attrs, defStyleAttr);
	}

	//-----------------------------------
	// Initializers
	//-----------------------------------

	private void initViews(Context context) {
		// The layout is inflated with this frame as root, so its children become the frame's
		// children.
		inflate(context, R.layout.view_progress_button, this);

		progressButtonText = findViewById(R.id.tv_progress);
		progressSpinner = findViewById(R.id.progress);
	}

	private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		if (attrs != null) {
			TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.ProgressButton, defStyleAttr, 0);

			try {
				// progressButtonTextColor names a color state list resource; without it (0) the label keeps its
				// default colour.
				int textColorResId = attributes.getResourceId(Styleables.ProgressButton_progressButtonTextColor, 0);
				if (textColorResId != 0)
					progressButtonText.setTextColor(getResources().getColorStateList(textColorResId));

				// Read as pixels and applied in pixels, so no second scaling by font scale
				// happens. It is 0 when the attribute is absent.
				float textSize = attributes.getDimension(Styleables.ProgressButton_progressButtonTextSize, 0);
				progressButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				String text = attributes.getString(Styleables.ProgressButton_progressButtonText);
				// A missing label attribute gives null, which setText passes on to the label.
				setText(text);

				// A missing attribute gives size 0.
				int spinnerSize = attributes.getDimensionPixelSize(Styleables.ProgressButton_spinnerSize, 0);
				setSpinnerSize(spinnerSize);

				int spinnerColor = attributes.getColor(Styleables.ProgressButton_spinnerColor, 0);
				// MULTIPLY scales the spinner's channels by spinnerColor; without the attribute the
				// spinner keeps its own colour.
				if (attributes.hasValue(Styleables.ProgressButton_spinnerColor))
					progressSpinner.getIndeterminateDrawable().setColorFilter(spinnerColor, PorterDuff.Mode.MULTIPLY);
			} finally {
				attributes.recycle();
			}
		}
	}

	/**
	 * Changes the spinner's existing layout params object in place. Because this runs from the
	 * constructor, the first layout pass picks up the new width and height.
	 */
	private void setSpinnerSize(float size) {
		ViewGroup.LayoutParams params = progressSpinner.getLayoutParams();
		int newSpinnerSize = (int) size;
		params.width = newSpinnerSize;
		params.height = newSpinnerSize;
	}

	//-----------------------------------
	// Logic
	//-----------------------------------

	public void showProgress() {
		progressSpinner.setVisibility(View.VISIBLE);
		// Disables this frame itself. The label and spinner inside are not changed here.
		setEnabled(false);
	}

	//-----------------------------------
	// Setters
	//-----------------------------------

	public void setText(int resId) {
		// Resolves the string resource and routes through setText(String), so both overloads end
		// at the same label update.
		String text = getResources().getString(resId);
		setText(text);
	}

	public void setText(String text) {
		progressButtonText.setText(text);
	}
}
