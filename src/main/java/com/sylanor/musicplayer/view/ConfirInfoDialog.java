/*
 * Uses BaseInfoDialog with both edit fields hidden and forwards confirm and cancel to a listener,
 * which must not be null. On confirm, the ignored edit texts are replaced by the message kept in
 * its own field.
 */
package com.sylanor.musicplayer.view;

import android.app.Activity;

/**
 * Asks to confirm an action described by message; onConfirm gets the message back.
 */
public class ConfirInfoDialog extends BaseInfoDialog {

    public interface btnOnclickLinstener {
        void onConfirm(String content);

        void onCancel();
    }

    private final btnOnclickLinstener linstener;
    /**
     * A copy is kept here because the base class's message field is private.
     */
    private final String message;

    public ConfirInfoDialog(Activity activity, int themeResId, String title, String message, btnOnclickLinstener linstener) {
        super(activity, themeResId, title, message, null, null);
        this.message = message;
        this.linstener = linstener;
    }

    @Override
    void confirmed(String text1, String text2) {
        linstener.onConfirm(message);
    }

    @Override
    void cancelled() {
        linstener.onCancel();
    }
}
