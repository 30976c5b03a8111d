/*
 * Builds the first-launch welcome as an AlertDialog held by a support DialogFragment; the title,
 * text and button label all come from string resources.
 */
package com.galvivik.cameraliedetector.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galvivik.cameraliedetector.R;

/**
 * Welcome message shown on the first launch, closed with its OK button.
 */
public class WelcomeDialog extends DialogFragment {

    /**
     * The activity argument is not used; each call returns a new fragment with no arguments.
     */
    public static WelcomeDialog newInstance(Activity activity) {
        return new WelcomeDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.welcome_title)
                .setMessage(R.string.welcome_text)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
