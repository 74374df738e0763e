/*
 * Tells a size search whether one text size fits. It sets the size on the view's paint, measures
 * the view's text into the view's mTextRect, and returns -1 when that rectangle fits inside the
 * available space and 1 when it does not. It writes to the view's shared paint and rectangle, so
 * both keep the values of the last size tested.
 */
package com.db.pbc.phototan.db.views;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;

class TextSizeChecker implements SingleLineTextView.SizeTester {

    final SingleLineTextView view;

    TextSizeChecker(SingleLineTextView view) {
        this.view = view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int testSize(int suggestedSize, RectF availableSpace) {
        this.view.mPaint.setTextSize(suggestedSize);
        String text = this.view.getText().toString();
        boolean singleline = this.view.getMaxLines() == 1;
        if (singleline) {
            // One line: the height is the font's line spacing and the width is the measured width
            // of the whole text.
            this.view.mTextRect.bottom = this.view.mPaint.getFontSpacing();
            this.view.mTextRect.right = this.view.mPaint.measureText(text);
        } else {
            // Several lines: the text wraps within mWidthLimit using the view's spacing multiplier
            // and extra spacing, so the height includes the line spacing.
            StaticLayout layout = new StaticLayout(text, this.view.mPaint, this.view.mWidthLimit, Layout.Alignment.ALIGN_NORMAL, this.view.mSpacingMult, this.view.mSpacingAdd, true);
            // Return early if we have more lines (-1 means no line limit)
            if (this.view.getMaxLines() != -1 && layout.getLineCount() > this.view.getMaxLines()) {
                // Too many lines is reported the same way as too large, pushing the search toward
                // smaller sizes.
                return 1;
            }
            this.view.mTextRect.bottom = layout.getHeight();
            int maxWidth = -1;
            // Width is the widest wrapped line, cut to an int.
            for (int i = 0; i < layout.getLineCount(); i++) {
                if (maxWidth < layout.getLineWidth(i)) {
                    maxWidth = (int) layout.getLineWidth(i);
                }
            }
            this.view.mTextRect.right = maxWidth;
        }
        // Moves the measured rectangle to the origin so that contains compares it from (0,0)
        // against availableSpace.
        this.view.mTextRect.offsetTo(0f, 0f);
        if (availableSpace.contains(this.view.mTextRect)) {
            // May be too small, don't worry we will find the best match
            return -1;
        }
        // Too big
        return 1;
    }
}
