/*
 * Text view that shrinks its font so the text fits its measured box, searching between
 * mMinTextSize and the size last set through setTextSize. Any change of text, view size, line
 * settings, minimum or maximum size calls updateTextSize. That method computes the free width and
 * height and picks a size by binary search with the TextSizeChecker. It then applies the size
 * through TextView directly, so the stored maximum is kept. Found sizes are cached by text length
 * and cleared when the view size or maximum size changes.
 */
package com.db.pbc.phototan.db.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class SingleLineTextView extends AppCompatTextView {
    private static final int NO_LINE_LIMIT = -1;

    RectF mTextRect = new RectF();
    private RectF mAvailableSpaceRect;
    /**
     * Maps a text length to a found size. SparseIntArray returns 0 for a missing key, so 0 means
     * not cached.
     */
    private SparseIntArray mTextCachedSizes;
    TextPaint mPaint;
    private int mMaxLines;

    float mSpacingMult = 1.0f;
    float mSpacingAdd = 0.0f;

    /**
     * Lower bound of the search, in pixels.
     */
    private float mMinTextSize = 20;

    /**
     * False until the first onSizeChanged. Until then measured sizes are unknown, so
     * updateTextSize returns at once.
     */
    private boolean mInitializedDimens;

    private boolean mEnableSizeCache = true;

    /**
     * Upper bound of the search in pixels. It starts as the text size at construction and is
     * replaced by each setTextSize call.
     */
    private float mMaxTextSize;
    private final SizeTester mSizeTester = new TextSizeChecker(this);


    public SingleLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextFields();
    }

    public SingleLineTextView(Context context) {
        super(context);
        initTextFields();
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextFields();
    }


    /**
     * Binary search for the largest text size in [start, end) that fits the available space.
     */
    private static int searchTextSize(int start, int end, SizeTester sizeTester, RectF available) {
        int left = start;
        int right = end - 1;
        int sizeToUse = start;

        while (left <= right) {
            // The unsigned shift halves the sum without going negative on int overflow. A negative
            // test result moves the search above current, a positive one below it. Example: with
            // [20, 40) and sizes up to 32 passing, the search probes 29, 34, 31, 32 and 33, then
            // returns 32.
            final int current = (left + right) >>> 1;
            final int cmp = sizeTester.testSize(current, available);

            if (cmp < 0) {
                sizeToUse = left;
                left = current + 1;
            } else if (cmp > 0) {
                right = current - 1;
                sizeToUse = right;
            } else {
                return current;
            }
        }

        return sizeToUse;
    }

    private int getCachedTextSize(int start, int end, SizeTester sizeTester, RectF available) {
        if (!mEnableSizeCache) return searchTextSize(start, end, sizeTester, available);
        final String text = getText().toString();
        // Keyed only by text length, so two different texts of the same length share one cached
        // size until the cache is cleared.
        final int key = text.length();
        int size = mTextCachedSizes.get(key);

        // A cached 0 reads as a miss, so a size of 0 would be searched again each time.
        if (size != 0) return size;

        size = searchTextSize(start, end, sizeTester, available);
        mTextCachedSizes.put(key, size);

        return size;
    }

    @Override
    public int getMaxLines() {
        return mMaxLines;
    }

    private void updateTextSize() {
        if (!mInitializedDimens) return;

        int startSize = (int)mMinTextSize;
        // The available box is the measured size minus compound padding. For example, width 300
        // with 10 px padding on each side gives a limit of 280. The rect's left and top stay 0.
        final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        mWidthLimit = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        mAvailableSpaceRect.right = mWidthLimit;
        mAvailableSpaceRect.bottom = heightLimit;

        // Calls super, not this class's setTextSize override, so applying the fitted size does not
        // replace mMaxTextSize or clear the cache.
        super.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getCachedTextSize(startSize, (int)mMaxTextSize, mSizeTester, mAvailableSpaceRect)
        );
    }

    /**
     * Package-visible width limit, rewritten on each updateTextSize call.
     */
    int mWidthLimit;

    private void initTextFields() {
        mPaint = new TextPaint(getPaint());
        // The text size at construction becomes the largest size the search may pick.
        mMaxTextSize = getTextSize();
        mAvailableSpaceRect = new RectF();
        mTextCachedSizes = new SparseIntArray();

        // A line count still at 0 is turned into NO_LINE_LIMIT.
        if (mMaxLines == 0) mMaxLines = NO_LINE_LIMIT;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mInitializedDimens = true;
        // Cached sizes belong to the old box, so the cache is cleared on every size change before
        // any new search.
        mTextCachedSizes.clear();
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != oldw || h != oldh) {
            updateTextSize();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Runs on every text change. A new text length misses the cache and triggers a search.
        updateTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored besides being passed to TextView, so the spacing values stay readable from these
        // fields.
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        mMaxLines = lines;
        updateTextSize();
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        mMaxLines = maxLines;
        updateTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        updateTextSize();
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        mMaxLines = 1;
        updateTextSize();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        mMaxLines = singleLine ? 1: NO_LINE_LIMIT;
        updateTextSize();
    }

    @Override
    public void setTextSize(float size) {
        // New upper bound, in scaled pixels as TextView takes a plain size; sizes cached under the
        // old bound are dropped.
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        mTextCachedSizes.clear();
        updateTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Falls back to system resources when there is no context, so the unit can still be
        // converted.
        final Context context = this.getContext();
        Resources resources;
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }

        // Convert the size in the given unit to pixels
        mMaxTextSize = TypedValue.applyDimension(unit, size, resources.getDisplayMetrics());
        mTextCachedSizes.clear();
        updateTextSize();
    }

    /**
     * Result sign steers searchTextSize: negative means try larger, positive means try smaller,
     * and zero accepts the suggested size.
     */
    interface SizeTester {
        int testSize(int suggestedSize, RectF availableSpace);
    }
}
