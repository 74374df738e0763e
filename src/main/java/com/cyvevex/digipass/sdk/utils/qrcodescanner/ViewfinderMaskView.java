package com.cyvevex.digipass.sdk.utils.qrcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;

/**
 * Covers the parent with the overlay color and clears a centered square window so the preview
 * shows through it.
 */
public class ViewfinderMaskView extends View
{
    // Drawable used to draw the cutout window.
    private ShapeDrawable cutoutDrawable;

    // Drawable used to draw the overlay area.
    private ShapeDrawable overlayDrawable;

    // Viewfinder window size and position.

    // Size of the window.
    private int holeSize;

    // Bounds of the viewfinder hole.
    private int holeLeft;
    private int holeTop;
    private int holeRight;
    private int holeBottom;

    // Size of the parent view.
    private int viewWidth;
    private int viewHeight;

    // Initialize the objects.
    public ViewfinderMaskView(Context context, int overlayColor)
    {
        super(context);

        // Define the cutout area.
        cutoutDrawable = new ShapeDrawable(new RectShape());
        cutoutDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        cutoutDrawable.getPaint().setStrokeWidth(8);
        cutoutDrawable.getPaint().setAntiAlias(true);
        // CLEAR erases the pixels under the square, making the hole transparent. The 8-pixel
        // stroke is centered on the edge, so it widens the hole by 4 pixels on each side.
        cutoutDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Define the overlay area.
        overlayDrawable = new ShapeDrawable(new RectShape());
        overlayDrawable.getPaint().setColor(overlayColor);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The size comes from the parent view, not from this view's own bounds.
        viewWidth = ((View) getParent()).getWidth();
        viewHeight = ((View) getParent()).getHeight();

        // Check the largest dimension and size the window accordingly.
        int larger = Math.max(viewWidth, viewHeight);
        int smaller = Math.min(viewWidth, viewHeight);

        holeSize = larger;

        // For 1080x1920 the hole is 1920/2 = 960, which fits in 1080. For 400x1000, 500 exceeds
        // 400, so the hole becomes (800 - 2) / 2 = 399.
        if (larger / 2 > smaller)
        {
            // Half the larger side would not fit in the smaller side, so the smaller side is used instead,
            // less a small margin.
            holeSize = smaller * 2 - 2;
        }

        holeSize /= 2;

        // Center the viewport on the view (screen or window).
        holeLeft = (viewWidth - holeSize) / 2;
        holeTop = (viewHeight - holeSize) / 2;
        holeRight = holeLeft + holeSize;
        holeBottom = holeTop + holeSize;

        // Place the hole at the viewport coordinates.
        cutoutDrawable.setBounds(holeLeft, holeTop, holeRight, holeBottom);

        // Occupy the whole surface with the overlay.
        overlayDrawable.setBounds(0, 0, viewWidth, viewHeight);

        // Draw the overlay on the parent view.
        overlayDrawable.draw(canvas);

        // Now, on top of this overlay, we draw the cutout viewport.
        cutoutDrawable.draw(canvas);
    }
}
