package com.soltavia.airquality.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.soltavia.mexicoweather.R;

/**
 * Tells the user that the air quality data could not be fetched.
 */
public class AlertDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on OK just dismisses the dialog. As a fragment, the dialog survives
        // configuration changes.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_title)
                .setMessage(R.string.error_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
