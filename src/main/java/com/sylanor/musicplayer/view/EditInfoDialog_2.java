/*
 * A two-field variant of BaseInfoDialog with the message hidden. It adds hint texts to both fields
 * and hands both texts to onConfirm in field order.
 */
package com.sylanor.musicplayer.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Asks for two texts, a name and a remark (a playlist's), prefilled with content1 and content2.
 */
public class EditInfoDialog_2 extends BaseInfoDialog {

    public interface btnOnclickLinstener {
        void onConfirm(String content, String content2);

        void onCancel();
    }

    private final btnOnclickLinstener linstener;

    public EditInfoDialog_2(Activity activity, int themeResId, String title, String content1, String content2, btnOnclickLinstener linstener) {
        super(activity, themeResId, title, null, content1, content2);
        this.linstener = linstener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: super.onCreate finds edit1 and edit2, and before it they are null.
        super.onCreate(savedInstanceState);
        // Hints show only while a field is empty, so prefilled content hides them.
        edit1.setHint("名称");
        edit2.setHint("备注");
    }

    @Override
    void confirmed(String text1, String text2) {
        linstener.onConfirm(text1, text2);
    }

    @Override
    void cancelled() {
        linstener.onCancel();
    }
}
