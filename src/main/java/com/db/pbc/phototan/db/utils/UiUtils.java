/*
 * Static helpers for the action bar and the soft keyboard, plus checks that classify a Throwable
 * by the HTTP status code or request URL carried in a Retrofit HttpException.
 */
package com.db.pbc.phototan.db.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Response;
import retrofit2.HttpException;

public final class UiUtils {
    private static final String PATH_TOKEN_DELETION = "push-notification/tokenDeletion";

    /**
     * Same as setActionBarEnabled(activity, false). Activities that are not AppCompatActivity, or
     * have no action bar, are left unchanged.
     */
    public static void disableActionBar(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    /**
     * Shows or hides both the home icon and the title together; activities that are not
     * AppCompatActivity, or have no action bar, are left untouched.
     */
    public static void setActionBarEnabled(Activity activity, boolean enabled) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(enabled);
                actionBar.setDisplayShowTitleEnabled(enabled);
            }
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding runs only while the input method is accepting text, and flag 0 hides the keyboard
        // however it was shown.
        if (imm != null && imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNotBlank(String string) {
        // Whitespace-only input counts as blank: "  " trims to "" and gives false, while " a "
        // gives true.
        return string != null && !string.trim().isEmpty();
    }

    public static boolean isTokenDeletionError(Throwable t) {
        // Only HttpException errors that carry a response are checked. Anything else is not treated
        // as a token deletion error.
        if (t instanceof HttpException) {
            Response<?> response = ((HttpException) t).response();
            if (response != null) {
                // URL of the request that produced the error response
                String url = response.raw().request().url().toString();
                // This is a plain substring match on the full URL, so a longer path or a query
                // that contains the segment also matches, for example
                // .../push-notification/tokenDeletion?id=1.
                return url.contains(PATH_TOKEN_DELETION);
            }
        }
        return false;
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Requests the keyboard with SHOW_IMPLICIT; nothing checks whether it actually
            // appears.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean hasHomeAsUp(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                // Tests only the DISPLAY_HOME_AS_UP bit (4), so options 6 give true and options 2
                // give false.
                return (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
            }
        }
        // Defaults to true when the activity is not AppCompatActivity or has no action bar.
        return true;
    }

    /**
     * Each of the three status checks matches one exact code, so a 502 or 503 HttpException gives
     * false for all of them, and any throwable that is not an HttpException always gives false.
     */
    public static boolean isNotFound(Throwable t){
        return t instanceof HttpException && ((HttpException) t).code() == 404;
    }


    public static boolean isUnauthorized(Throwable t) {
        return t instanceof HttpException && ((HttpException) t).code() == 401;
    }

    public static boolean isServerError(Throwable t) {
        return t instanceof HttpException && ((HttpException) t).code() == 500;
    }

}
