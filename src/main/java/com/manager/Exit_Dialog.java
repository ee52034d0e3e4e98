/*
 * Wraps an AlertDialog behind a fluent builder: the setters only store text and the listener, and
 * show builds and displays a new dialog from them. After display, show replaces the click handlers
 * of the buttons it added, so a click calls the listener and the dialog stays open until dismiss
 * is called.
 */
package com.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * AlertDialog with a title, a message and up to two buttons. The buttons do not dismiss the
 * dialog themselves; the listener decides.
 */
public class Exit_Dialog {

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private AlertDialog dialog;
    private String title, message, confirmText, cancelText;
    private OnActionListener listener;

    public Exit_Dialog(Context context) {
        this.context = context;
    }

    public Exit_Dialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public Exit_Dialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public Exit_Dialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public Exit_Dialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public Exit_Dialog setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
        if (confirmText != null)
            builder.setPositiveButton(confirmText, null);
        if (cancelText != null)
            builder.setNegativeButton(cancelText, null);
        dialog = builder.create();
        dialog.show();
        // getButton works only once the dialog has been shown, which is why the handlers are set
        // after dialog.show(); setting them on the view also bypasses AlertDialog's automatic
        // dismiss.
        if (confirmText != null)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                // With no listener set, a click does nothing and the dialog stays open.
                if (listener != null) listener.onConfirm();
            });
        if (cancelText != null)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (listener != null) listener.onCancel();
            });
    }

    public void dismiss() {
        // Does nothing before the first show; a later show replaces the dialog held here.
        if (dialog != null)
            dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
