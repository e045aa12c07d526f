/*
 * Shows the length-choice layout in a title-less dialog; the caller attaches actions to the select
 * buttons, and the dialog keeps no choice itself.
 */
package com.e.pressfast.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.e.pressfast.R;

/**
 * The mode dialog: the player picks a length (select5, select15, select30).
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
    }
}
