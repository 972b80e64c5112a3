/*
 * A template for small dialogs. Subclasses pass their texts to the constructor and implement
 * confirmed and cancelled, which this class calls from the button clicks and the cancel listener.
 * The views are only looked up in onCreate, so edit1 and edit2 are null until the dialog is first
 * shown.
 */
package com.sylanor.musicplayer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylanor.musicplayer.R;

/**
 * Shared body of EditInfoDialog, EditInfoDialog_2 and ConfirInfoDialog (layout dialog_info): a
 * title, an optional message, up to two edit fields (a null text hides a view) and confirm /
 * cancel buttons. Back counts as cancel.
 */
abstract class BaseInfoDialog extends Dialog implements View.OnClickListener {
    private final String title, message, content1, content2;
    /**
     * Package-visible so subclasses can change the fields after super.onCreate, as
     * EditInfoDialog_2 does with its hints.
     */
    EditText edit1, edit2;

    BaseInfoDialog(Context context, int themeResId, String title, String message, String content1, String content2) {
        super(context, themeResId);
        this.title = title;
        this.message = message;
        this.content1 = content1;
        this.content2 = content2;
        // Only Dialog.cancel() reaches this listener. The cancel button calls cancelled() itself
        // and then dismiss(), which does not fire it, so cancelled runs once per close.
        setOnCancelListener(dialog -> cancelled());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        edit1 = findViewById(R.id.dialog_edit1);
        edit2 = findViewById(R.id.dialog_edit2);
        fill(findViewById(R.id.dialog_message), message);
        fill(edit1, content1);
        fill(edit2, content2);
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    private static void fill(TextView view, String text) {
        if (text == null) {
            // A hidden field is still read in onClick, so confirmed receives whatever text it
            // holds, never null.
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_confirm) {
            confirmed(edit1.getText().toString(), edit2.getText().toString());
        } else {
            cancelled();
        }
        // Runs after either callback, so listeners must not expect the dialog to stay open.
        dismiss();
    }

    abstract void confirmed(String text1, String text2);

    abstract void cancelled();
}
