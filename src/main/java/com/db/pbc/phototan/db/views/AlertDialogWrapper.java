/*
 * Wraps an AlertDialog.Builder: each constructor sets up title, message, buttons and cancel
 * behaviour, and each button runs a caller-supplied listener interface, while showDialog later
 * creates and shows the dialog. The dialog that was shown is kept in a static weak reference
 * shared by every instance. So dismissDialog and isDialogShowing act on whichever instance called
 * showDialog last, not necessarily their own. Before any showDialog call they do nothing and
 * return false.
 */
package com.db.pbc.phototan.db.views;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.db.pbc.phototan.nb.R;

import java.lang.ref.WeakReference;

public class AlertDialogWrapper {
    /**
     * Static, so every wrapper sees the same slot. Because the reference is weak, it can read null
     * once nothing else holds the dialog, and the null checks below cover that.
     */
    private static WeakReference<AlertDialog> alertDialogWeakReference;

    private AlertDialog.Builder alertDialogBuilder;

    //Without title
    public AlertDialogWrapper(Context context, String body, String okString, String negativeString,
                              OnPositiveListener onPositiveListener, OnNegativeListener onNegativeListener,
                              OnDismissListener onDismissListener, boolean isCancelable) {
        // Delegates with a null title; buttons, cancel listener and cancelability behave exactly
        // as in the full constructor.
        this(context, null, body, okString, negativeString, onPositiveListener, onNegativeListener, onDismissListener, isCancelable);
    }

    //Only Confirm
    public AlertDialogWrapper(Context context,
                              String title,
                              String body,
                              String confirmString,
                              OnConfirmListener onConfirmListener,
                              boolean isCancelable) {

        // Confirm-only form: a single positive button, no negative button and no cancel listener,
        // so a cancel by back press calls no listener.
        alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        alertDialogBuilder.setCancelable(isCancelable);
        alertDialogBuilder.setPositiveButton(confirmString, (dialog, which) -> onConfirmListener.onClick());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(body);
    }

    //Only Ok with negative behaviour
    public AlertDialogWrapper(Context context,
                              String title,
                              String body,
                              String okString,
                              String negativeString,
                              OnPositiveListener onPositiveListener) {

        // Always cancelable. The negative button has an empty handler, so it only closes the
        // dialog, and cancelling calls no listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setPositiveButton(okString, (dialog, which) -> onPositiveListener.onClick());
        builder.setNegativeButton(negativeString, (dialog, which) -> {});
        builder.setMessage(body);
        alertDialogBuilder = builder;
    }

    public AlertDialogWrapper(Context context,
                              String title,
                              String body,
                              String okString,
                              String negativeString,
                              OnPositiveListener onPositiveListener,
                              OnNegativeListener onNegativeListener,
                              OnDismissListener onDismissListener,
                              boolean isCancelable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(title);
        builder.setCancelable(isCancelable);
        builder.setPositiveButton(okString, (dialog, which) -> onPositiveListener.onClick());
        builder.setNegativeButton(negativeString, (dialog, which) -> onNegativeListener.onClick());
        // Runs only when the dialog is cancelled (back press or outside touch while cancelable),
        // not when a button closes it, because only the cancel event is hooked.
        builder.setOnCancelListener(dialog -> onDismissListener.onDismiss());
        builder.setMessage(body);
        alertDialogBuilder = builder;
    }

    public void dismissDialog() {
        // Both checks are needed: the field is null before the first showDialog, and get() is null
        // after the dialog was collected.
        if (alertDialogWeakReference != null && alertDialogWeakReference.get() != null) {
            alertDialogWeakReference.get().dismiss();
        }
    }

    public boolean isDialogShowing() {
        return alertDialogWeakReference != null && alertDialogWeakReference.get() != null
                && alertDialogWeakReference.get().isShowing();
    }

    public void showDialog() {
        // Each call builds a fresh dialog from the same builder and replaces the shared reference,
        // so a dialog shown earlier is no longer reachable through this class.
        alertDialogWeakReference = new WeakReference<>(alertDialogBuilder.create());
        alertDialogWeakReference.get().show();
    }

    public interface OnPositiveListener {
        void onClick();
    }

    public interface OnNegativeListener {
        void onClick();
    }

    public interface OnConfirmListener {
        void onClick();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
