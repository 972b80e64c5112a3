/*
 * A single-field variant of BaseInfoDialog: the message and second field are hidden, and only the
 * first field's text reaches onConfirm.
 */
package com.sylanor.musicplayer.view;

import android.content.Context;

/**
 * Asks for one line of text (e.g. the TTS text in the settings), prefilled with content.
 */
public class EditInfoDialog extends BaseInfoDialog {

    public interface btnOnclickLinstener {
        void onConfirm(String text);

        void onCancel();
    }

    private final btnOnclickLinstener linstener;

    public EditInfoDialog(Context context, int themeResId, String title, String content, btnOnclickLinstener linstener) {
        // A null content hides the only edit field as well, leaving just the title and the
        // buttons.
        super(context, themeResId, title, null, content, null);
        this.linstener = linstener;
    }

    @Override
    void confirmed(String text1, String text2) {
        linstener.onConfirm(text1);
    }

    @Override
    void cancelled() {
        linstener.onCancel();
    }
}
