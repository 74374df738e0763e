/*
 * A clickable, focusable settings row. initialize inflates settings_button into itself, sets a
 * minimum height and a background drawable, binds the separators, the image and the title, and
 * then applies XML attributes. bindViews must run before applyAttributes, because the setters used
 * there dereference the bound views. The public setters change image, title and separator
 * visibility after construction through the same views.
 */
package com.db.pbc.phototan.db.views.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.db.pbc.phototan.db.Styleables;
import com.db.pbc.phototan.nb.R;
import androidx.core.content.ContextCompat;

public class SettingsButton extends ConstraintLayout {

    /**
     * Used when a separator attribute is absent, so both separators start hidden.
     */
    private static final boolean DEFAULT_SEPARATOR_ENABLED = false;

    private View vTopSeparator;
    private ImageView ivLeftImage;
    private TextView tvTitle;

    private View vBottomSeparator;

    public SettingsButton(Context context) {
        this(context, null);
    }

    public SettingsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs, defStyleAttr);
    }

    private void initialize(AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.settings_button, this);
        setupBackground();
        bindViews();
        applyAttributes(attrs, defStyleAttr);
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        // With no attributes nothing is applied; the image, title and separators keep whatever the
        // inflated layout defines.
        if (attrs != null) {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs,
                    Styleables.SettingsButton,
                    defStyleAttr, 0);

            try {
                // Without the image attribute (0) the image stays empty.
                int leftImage = styledAttrs.getResourceId(Styleables.SettingsButton_leftImage, 0);
                if (leftImage != 0)
                    setLeftImage(leftImage);
                // getString yields null when the attribute is missing, which leaves the title text
                // empty.
                setTitle(styledAttrs.getString(Styleables.SettingsButton_buttonTitle));
                setTopSeparatorVisible(styledAttrs.getBoolean(Styleables.SettingsButton_topSeparatorEnabled, DEFAULT_SEPARATOR_ENABLED));
                setBottomSeparatorVisible(styledAttrs.getBoolean(Styleables.SettingsButton_bottomSeparatorEnabled, DEFAULT_SEPARATOR_ENABLED));
            } finally {
                styledAttrs.recycle();
            }
        }

    }

    private void bindViews() {
        vTopSeparator = findViewById(R.id.v_top_separator);
        ivLeftImage = findViewById(R.id.iv_left_image);
        tvTitle = findViewById(R.id.tv_title);
        vBottomSeparator = findViewById(R.id.v_bottom_separator);
    }

    private void setupBackground() {
        // The row can grow taller than this but never shrinks below it.
        setMinHeight(getResources().getDimensionPixelSize(R.dimen.settings_button_height));
        setClickable(true);
        setFocusable(true);
        Drawable newDrawable = ContextCompat.getDrawable(getContext(), R.drawable.home_bottom_button);
        // mutate gives this row its own drawable state, so state changes on it are not shared with
        // other users of the same resource.
        if (newDrawable != null)
            newDrawable.mutate();
        // A null drawable clears the background.
        setBackground(newDrawable);
    }

    public void setBottomSeparatorVisible(boolean bottomSeparatorEnabled) {
        // GONE removes the separator from layout, so it takes no space, unlike INVISIBLE.
        vBottomSeparator.setVisibility(bottomSeparatorEnabled ? View.VISIBLE : View.GONE);
    }

    public void setLeftImage(int imageResourceId) {
        // Resolves the resource through ContextCompat for this view's context, so the image
        // follows the current theme.
        ivLeftImage.setImageDrawable(ContextCompat.getDrawable(getContext(), imageResourceId));
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTopSeparatorVisible(boolean topSeparatorEnabled) {
        vTopSeparator.setVisibility(topSeparatorEnabled ? View.VISIBLE : View.GONE);
    }
}
