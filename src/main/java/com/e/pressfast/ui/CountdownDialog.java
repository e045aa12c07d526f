/*
 * Shows the countdown layout in a title-less dialog that has no timing of its own; whoever shows
 * it changes the text.
 */
package com.e.pressfast.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.e.pressfast.R;

/**
 * The countdown shown before a run; PlayActivity steps its text (countdown) from 3 to Press!.
 */
public class CountdownDialog extends Dialog {

    public CountdownDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android enforces by throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_countdown);
    }
}
