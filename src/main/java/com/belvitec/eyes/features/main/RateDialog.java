/*
 * Builds a two-button rate prompt. Rate writes HAD_RATED as true before it starts the store page,
 * so the flag is stored by the time the page is asked for. Later gets a null listener, which just
 * closes the dialog and leaves the flag unset.
 */
package com.belvitec.eyes.features.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.nightmode.bluelightfilter.R;
import com.belvitec.library.util.PrefsUtils;

/**
 * Asks to rate the app. Rating opens the store page and stores HAD_RATED, which stops the prompt.
 */
public class RateDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
            .setMessage(R.string.rate_dialog_message)
            .setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PrefsUtils.putBoolean("HAD_RATED", true);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getActivity().getPackageName()));
                    startActivity(intent);
                }
            })
            .setNegativeButton(R.string.rate_dialog_later, null)
            .create();
    }
}
