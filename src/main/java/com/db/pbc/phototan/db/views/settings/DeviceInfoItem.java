/*
 * A label and value row. When XML attributes are given, it reads a description from them, then
 * inflates view_device_info_item into itself, shows the description in the label and keeps the
 * value TextView for setValue. readAttributes runs before inflateLayout so the description is
 * already known when the label text is set.
 */
package com.db.pbc.phototan.db.views.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.db.pbc.phototan.db.Styleables;
import com.db.pbc.phototan.nb.R;

public class DeviceInfoItem extends ConstraintLayout {

    private String description;
    private TextView tvValue;

    public DeviceInfoItem(Context context) {
        this(context, null);
    }

    public DeviceInfoItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes the description stays null, so the label shows empty text.
        if (attrs != null) {
            readAttributes(context, attrs, defStyleAttr);
        }
        inflateLayout(context);
    }

    private void inflateLayout(final Context context) {
        // Passing this as root attaches the inflated layout as children of this view, so
        // findViewById on the result finds them.
        View view = View.inflate(context, R.layout.view_device_info_item, this);
        TextView tvDesc = view.findViewById(R.id.device_info_item_description);
        tvDesc.setText(description);
        tvValue = view.findViewById(R.id.device_info_item_value);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, Styleables.DeviceInfoItem,
                defStyleAttr, 0);
        try {
            description = styledAttrs.getString(Styleables.DeviceInfoItem_deviceInfoDescription);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading throws.
            styledAttrs.recycle();
        }
    }

    public void setValue(String value) {
        // tvValue is bound in the constructor, so this is usable any time after construction.
        tvValue.setText(value);
        this.invalidate();
    }
}
