/*
 * Draws a PIN field as a centred row of square rounded boxes, one per allowed digit, instead of
 * drawing the text. Each box is filled in the pin colour once a character exists at its index, and
 * in the empty colour otherwise. Every box also gets an outline. Sizes and colours come from XML
 * attributes and can be changed by setters that redraw. The pin length also caps input through a
 * LengthFilter. Cursor, selection, suggestions, long press and editor actions are turned off,
 * touches only bring up the keyboard, and the back key is kept from the input method.
 */
package com.db.pbc.phototan.db.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.db.pbc.phototan.db.Styleables;
import com.db.pbc.phototan.db.utils.UiUtils;
import com.db.pbc.phototan.nb.R;

import lib.ui.view.util.ConnectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PinEditText extends AppCompatEditText {

	private static final int PIN_DEFAULT_MAX_LENGTH = 6;

	/**
	 * Fill for boxes whose index is below the current text length.
	 */
	private final Paint pinPaint = new Paint();

	/**
	 * Fill for boxes not yet reached by the text.
	 */
	private final Paint emptyPinPaint = new Paint();

	/**
	 * Stroke-only paint for every box's border. Its width is pinOutlineSize.
	 */
	private final Paint pinOutlinePaint = new Paint();

	/**
	 * Both rects are reused on every draw instead of being allocated per box.
	 */
	private final RectF singlePinRect = new RectF();

	private final RectF pinOutlineRect = new RectF();

	/**
	 * The filter last added by setPinMaxLength, kept so the next call can remove it before adding
	 * its replacement.
	 */
	private InputFilter.LengthFilter pinLengthFilter;

	//-----------------------------------
	// Pins
	//-----------------------------------

	private int pinLength;

	/**
	 * Side of each square box in pixels, outline included. It defaults to 0 when the attribute is
	 * missing.
	 */
	private int pinSize;

	private int pinCornersSize;

	/**
	 * Horizontal gap in pixels between neighbouring boxes.
	 */
	private int pinSpaceSize;

	/**
	 * Outline stroke width, and also the inset of the filled box inside the outline.
	 */
	private int pinOutlineSize;

	public PinEditText(Context context) {
		this(context, null);
	}

	public PinEditText(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.editTextStyle);
	}

	public PinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// The text is never drawn, because onDraw does not call super, so cursor, background and
		// selection are turned off to match.
		setCursorVisible(false);
		setBackgroundDrawable(null);
		setLines(1);
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setLongClickable(false);
		setTextIsSelectable(false);

		pinPaint.setAntiAlias(true);
		pinPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		emptyPinPaint.setAntiAlias(true);
		emptyPinPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		pinOutlinePaint.setAntiAlias(true);
		pinOutlinePaint.setStyle(Paint.Style.STROKE);

		TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.PinEditText, defStyleAttr, 0);

		try {
			// pinLength sets the box count, default 6, and also caps input length through a
			// LengthFilter.
			pinLength = attributes.getInt(Styleables.PinEditText_pinLength, PIN_DEFAULT_MAX_LENGTH);
			setPinMaxLength(pinLength);

			pinSize = attributes.getDimensionPixelSize(Styleables.PinEditText_pinSize, 0);
			pinCornersSize = attributes.getDimensionPixelSize(Styleables.PinEditText_pinCornersSize, 0);
			pinSpaceSize = attributes.getDimensionPixelSize(Styleables.PinEditText_pinSpaceSize, 0);
			pinOutlineSize = attributes.getDimensionPixelSize(Styleables.PinEditText_pinOutlineSize, 0);

			pinPaint.setColor(attributes.getColor(Styleables.PinEditText_pinColor, Color.BLACK));
			emptyPinPaint.setColor(attributes.getColor(Styleables.PinEditText_pinEmptyColor, Color.WHITE));
			pinOutlinePaint.setColor(attributes.getColor(Styleables.PinEditText_pinOutlineColor, Color.WHITE));
			pinOutlinePaint.setStrokeWidth(pinOutlineSize);
		} finally {
			attributes.recycle();
		}

		// On gaining focus, the keyboard request is posted to run after the focus change is
		// processed. Losing focus does nothing here.
		ConnectionUtils.setOnFocusChangeListener(this, (view, hasFocus) ->
				post(() -> {
					if(hasFocus) {
						UiUtils.showKeyboard(PinEditText.this);
					}
				}));
		// Returning true consumes long clicks and editor actions, so Done triggers no default
		// handling.
		setOnLongClickListener(view -> true);
		setOnEditorActionListener((view, actionId, keyEvent) -> true);
		setCustomSelectionActionModeCallback(new PinActionModeCallback(this));
	}

	private void setPinMaxLength(int maxLength) {
		// Appends a LengthFilter after the existing filters, in place of the one set here before.
		List<InputFilter> inputFilters = new ArrayList<>(Arrays.asList(getFilters()));
		// On the first call pinLengthFilter is still null and nothing is removed.
		inputFilters.remove(pinLengthFilter);
		inputFilters.add(pinLengthFilter = new InputFilter.LengthFilter(maxLength));

		setFilters(inputFilters.toArray(new InputFilter[0]));
	}

	//-----------------------------------
	// Getters
	//-----------------------------------

	public int getEmptyPinColor() {
		return emptyPinPaint.getColor();
	}

	public int getPinColor() {
		return pinPaint.getColor();
	}

	public int getPinCornersSize() {
		return pinCornersSize;
	}

	public int getPinLength() {
		return pinLength;
	}

	public int getPinOutlineColor() {
		return pinOutlinePaint.getColor();
	}

	public int getPinOutlineSize() {
		return pinOutlineSize;
	}

	public int getPinSize() {
		return pinSize;
	}

	public int getPinSpaceSize() {
		return pinSpaceSize;
	}

	//-----------------------------------
	// Overrides
	//-----------------------------------

	@Override
	public boolean isSuggestionsEnabled() {
		return false;
	}

	@Override
	public boolean isTextSelectable() {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Centring example: a content width of 400, pinSize 40, pinSpaceSize 10 and pinLength 6
		// give a row width of 240 + 50 = 290 and x = (400 - 290) / 2 = 55.
		final int contentWidth = getWidth() - getPaddingRight() - getPaddingLeft();
		final int textLength = pinSize * pinLength + pinSpaceSize * (pinLength-1);
		int x = (contentWidth - textLength) / 2;
		int y = getPaddingTop();

		for (int i = 0; i < pinLength; i++) {
			pinOutlineRect.top = y;
			pinOutlineRect.left = x;
			pinOutlineRect.bottom = y + pinSize;
			pinOutlineRect.right = x + pinSize;

			// The filled rect sits inside the outline rect, inset by the outline width on every
			// side.
			singlePinRect.top = y + pinOutlineSize;
			singlePinRect.left = x + pinOutlineSize;
			singlePinRect.right = x + pinSize - pinOutlineSize;
			singlePinRect.bottom = y + pinSize - pinOutlineSize;
			// The first getText().length() boxes are filled. With two characters typed, boxes 0
			// and 1 use pinPaint and the rest use emptyPinPaint.
			if (getText().length() > i) {
				canvas.drawRoundRect(singlePinRect, pinCornersSize, pinCornersSize, pinPaint);
			} else {
				canvas.drawRoundRect(singlePinRect, pinCornersSize, pinCornersSize, emptyPinPaint);
			}
			// The outline is drawn after the fill, so it stays visible over it.
			canvas.drawRoundRect(pinOutlineRect, pinCornersSize, pinCornersSize, pinOutlinePaint);

			// x advances only between boxes. The last box leaves x at its own left edge.
			if (i < pinLength - 1) {
				x += pinSize + pinSpaceSize;
			}
		}

	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Consuming back before the input method sees it means back does not close the keyboard
		// from this field. Other keys go through the usual path.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyPreIme(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch only asks for the keyboard and is consumed, so TextView's own touch handling
		// (cursor placement, selection) never runs.
		UiUtils.showKeyboard(PinEditText.this);

		return true;
	}

	//-----------------------------------
	// Setters
	//-----------------------------------

	public void setPinCornersSize(int pinCornersSize) {
		this.pinCornersSize = pinCornersSize;
		invalidate();
	}

	public void setPinCornersSizeResource(int dimenResId) {
		setPinCornersSize(getResources().getDimensionPixelSize(dimenResId));
	}

	public void setPinLength(int pinLength) {
		this.pinLength = pinLength;
		// Changing the length also swaps the LengthFilter, so the number of boxes and the input
		// limit stay equal.
		setPinMaxLength(pinLength);
		invalidate();
	}

	public void setPinOutlineSize(int pinOutlineSize) {
		this.pinOutlineSize = pinOutlineSize;
		invalidate();
	}

	public void setPinOutlineSizeResource(int dimenResId) {
		setPinOutlineSize(getResources().getDimensionPixelSize(dimenResId));
	}

	public void setPinSize(int pinSize) {
		this.pinSize = pinSize;
		invalidate();
	}

	public void setPinSpaceSize(int pinSpaceSize) {
		this.pinSpaceSize = pinSpaceSize;
		invalidate();
	}

	public void setPinSpaceSizeResource(int dimenResId) {
		setPinSpaceSize(getResources().getDimensionPixelSize(dimenResId));
	}
}
