/*
 * Rounded-rectangle DBButton with its own colour set. Each constructor sets the ROUND_RECT type.
 * getFillColor keeps the parent's pressed, disabled and normal rules but maps them to dark gray,
 * the disabled colour and a red background.
 */
package com.db.pbc.phototan.db.views;

import android.content.Context;
import android.util.AttributeSet;

import com.db.pbc.phototan.nb.R;

public class RedRoundButton extends DBButton {
	public RedRoundButton(Context context) {
		super(context);
		// ROUND_RECT is already DBButton's default. The call also requests layout, so the shape is
		// rebuilt.
		this.setButtonType(DBButton.ButtonType.ROUND_RECT);
	}

	public RedRoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setButtonType(DBButton.ButtonType.ROUND_RECT);
	}

	public RedRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setButtonType(DBButton.ButtonType.ROUND_RECT);
	}
	
	@Override
	protected int getFillColor() {
		int color;
    	boolean isNotPressed = !this.isPressed() || !this.isEnabled();
    	boolean isDisabled = !this.isEnabled();
    	if (!isNotPressed) {
        	color = getResources().getColor(R.color.button_dark_gray);
        } else if (isDisabled) {
        	color = getResources().getColor(R.color.button_disabled);
        } else {
        	color = getResources().getColor(R.color.red_button_background);
        }
        
        return color;
	}
}
