/*
 * Checks that the app's layouts and custom views build under AppTheme in Robolectric. Every file
 * under src/main/res/layout is inflated into a throwaway parent, and failures are collected so
 * that one run reports all of them. The remaining tests build single custom views from attribute
 * sets or code and check the spinner's tint, a longer PIN, a relayout request and text sizing.
 */
package com.db.pbc.phototan.db.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.db.pbc.phototan.db.views.DBButton;
import com.db.pbc.phototan.db.views.PinEditText;
import com.db.pbc.phototan.db.views.ProgressButton;
import com.db.pbc.phototan.db.views.SingleLineTextView;
import com.db.pbc.phototan.db.views.settings.SettingsButton;
import com.db.pbc.phototan.nb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesWithTheAppTheme() {
        // Wrapping the application in AppTheme makes the theme attributes the layouts reference
        // resolve against that theme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, which must be the module root; otherwise
        // list returns null and the next line throws.
        String[] files = new File("src/main/res/layout").list();
        // Requiring more than 40 files keeps an empty or wrong directory from passing with nothing
        // checked.
        assertTrue(files.length > 40);
        for (String file : files) {
            // Resource names are the file names without ".xml"; an id of 0 means the package has
            // no such layout.
            String name = file.replace(".xml", "");
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            assertNotEquals(name, 0, id);
            try {
                // Attaching to a new FrameLayout gives the root layout params from a parent;
                // catching RuntimeException per file lets the loop go on to the rest.
                inflater.inflate(id, new FrameLayout(context), true);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /**
     * Context for the single-view tests, built the same way as the one inside the layout test.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** A progress button with its label only: the label takes the default colour, the spinner stays visible. */
    @Test
    public void progressButtonWithItsLabelOnly() {
        ProgressButton button = new ProgressButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressButtonText, "@string/general_ok").build());
        ProgressBar spinner = button.findViewById(R.id.progress);
        // A null colour filter on the spinner's current drawable means no tint was applied when
        // only the text attribute is set.
        assertNull(spinner.getIndeterminateDrawable().getCurrent().getColorFilter());
    }

    @Test
    public void settingsButtonWithoutAnImage() {
        // Passes as long as construction does not throw with no image attribute given.
        new SettingsButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonTitle, "@string/general_security").build());
    }

    @Test
    public void pinLengthRaisedTakesTheLongerPin() {
        PinEditText pin = new PinEditText(context);
        // The length is raised before the text is set, so all eight digits have to be kept.
        pin.setPinLength(8);
        pin.setText("12345678");
        assertEquals(8, pin.getText().length());
    }

    @Test
    public void buttonTypeChangedOnALaidOutButtonLaysItOutAgain() {
        FrameLayout parent = new FrameLayout(context);
        DBButton button = new DBButton(context);
        parent.addView(button);
        // An exact 400 by 100 measure and layout clear the pending request, so a true result
        // afterwards can come only from setButtonType.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 100);
        assertFalse(parent.isLayoutRequested());
        button.setButtonType(DBButton.ButtonType.LEFT_ARROW);
        assertTrue(parent.isLayoutRequested());
    }

    /** A plain text size is in scaled pixels, as on any text view: 20 at density 2 allows up to 40 px. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void singleLineTextSizeIsInScaledPixels() {
        SingleLineTextView text = new SingleLineTextView(context);
        text.setText("OK");
        text.setTextSize(20);
        // Measuring and laying out at 600 by 300 lets the view settle its text size; the threshold
        // of 30 px fails if 20 is taken as plain pixels.
        text.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 600, 300);
        assertTrue(String.valueOf(text.getTextSize()), text.getTextSize() > 30);
    }
}
