/*
 * Shows the final-score layout in a title-less dialog; the caller sets the score text and the
 * button's action, since the dialog adds no logic.
 */
package com.e.pressfast.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.e.pressfast.R;

/**
 * Shows the score of a finished run (finalscore); its button (finalscorebtn) closes the play screen.
 */
public class FinalScoreDialog extends Dialog {

    public FinalScoreDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_final_score);
    }
}
