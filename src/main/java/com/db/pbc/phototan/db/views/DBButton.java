/*
 * Draws a button whose background is a filled path in one of three shapes (left arrow, rounded
 * rectangle, right arrow), then lets the base button draw its text on top. onLayout rebuilds a
 * CalloutShape from the view's own size and the arrow width on each layout pass, and onDraw asks
 * buildShapePath for the current type's path from it. The fill colour comes from getFillColor,
 * which subclasses override to recolour the same shape. setButtonType changes the type and
 * requests layout, so the shape is rebuilt and redrawn.
 */
package com.db.pbc.phototan.db.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatButton;

import com.db.pbc.phototan.nb.R;

public class DBButton extends AppCompatButton {
    static public enum ButtonType {
        LEFT_ARROW, ROUND_RECT, RIGHT_ARROW
    }

    /** The width of the callout arrow, in pixels. */
    private int arrowWidth = dpToPx(20);
    /**
     * Radius that CornerPathEffect uses to round the path's corners in onDraw. Field initializers
     * run after the super constructor, so getContext() already works inside dpToPx here.
     */
    private int cornerRadius = dpToPx(5);

    private int left;
    private int top;
    private int right;
    private int bottom;

    private ButtonType mType = ButtonType.ROUND_RECT;

    private CalloutShape shapes = null;

    public DBButton(Context context) {
        super(context);
    }

    public DBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DBButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scales by the screen's horizontal physical dpi over the 160 dpi baseline. For example, with
     * xdpi 320 a value of 20 dp gives round(20 * 2.0) = 40 px.
     */
    private int dpToPx(int dpValue) {
        float dpi = getContext().getResources().getDisplayMetrics().xdpi;
        return Math.round(dpValue * (dpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Reads shapes, which only onLayout assigns, so it gives a path only after the first layout
     * pass. Any type outside the three cases falls back to the rectangle.
     */
    private Path buildShapePath() {
        switch (this.mType) {
            case LEFT_ARROW:
                return shapes.leftArrowPath();
            case RIGHT_ARROW:
                return shapes.rightArrowPath();
            case ROUND_RECT:
                // The rounded rectangle fills the whole view, so padding is cleared for it. The
                // arrow types keep their padding.
                this.setPadding(0, 0, 0, 0);
                return shapes.rectanglePath();
            default:
                return shapes.rectanglePath();
        }
    }
    
    /**
     * Pressed counts only while the button is enabled. A pressed but disabled button gets the
     * disabled colour, and an enabled unpressed one gets the enabled colour.
     */
    protected int getFillColor() {
    	boolean isNotPressed = !this.isPressed() || !this.isEnabled();
    	boolean isDisabled = !this.isEnabled();
    	
    	int color;
        if (!isNotPressed) {
        	color = getResources().getColor(R.color.button_pressed);
        } else if (isDisabled) {
        	color = getResources().getColor(R.color.button_disabled);
        } else {
        	color = getResources().getColor(R.color.button_enabled);
        }
        
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(Color.TRANSPARENT);
        canvas.drawPaint(paint);
        final Path path = buildShapePath();

        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);

        // Rounds the path's corners when it is filled, so the straight-edged path from
        // CalloutShape is drawn with soft corners.
        paint.setPathEffect(new CornerPathEffect(cornerRadius));
        paint.setColor(getFillColor());
        paint.setStyle(Paint.Style.FILL);

        canvas.drawPath(path, paint);

        super.onDraw(canvas);   // Draws the button text on top of the shape.
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are stored relative to the view itself, so the path starts at 0,0. For example,
        // parent coordinates left 100 and right 300 give right = 200.
        this.left = 0;
        this.top = 0;
        this.right = right - left;
        this.bottom = bottom - top;
        // A new CalloutShape is built on every layout pass, so size changes and setButtonType both
        // reach the drawn path.
        shapes = new CalloutShape(this.left, this.top, this.right, this.bottom, arrowWidth);
        this.invalidate();
    }

    public void setButtonType(ButtonType type) {
        this.mType = type;
        // mType is read on every draw; the layout pass this requests ends in onLayout's invalidate.
        this.requestLayout();
    }
}
