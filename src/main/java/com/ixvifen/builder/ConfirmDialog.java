/*
 * Shows a titled OK/Cancel confirmation in a support DialogFragment and reports the outcome to a
 * host that implements DialogInterface.OnClickListener. newInstance puts the title and message in
 * the arguments bundle, onCreate picks the listener, and onCreateDialog builds a v7 AlertDialog
 * whose buttons and cancel route back through this class. Each outcome goes through notifyResult,
 * which calls the listener and then dismisses.
 */
package com.ixvifen.builder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmDialog extends android.support.v4.app.DialogFragment
        implements DialogInterface.OnClickListener{

    private DialogInterface.OnClickListener listener;

    public static ConfirmDialog newInstance(final String aTitle,
                final String aMessage) {
        final ConfirmDialog dialogFragment = new ConfirmDialog();
        final Bundle args = new Bundle();
        args.putString("key_dialog_title", aTitle);
        args.putString("key_dialog_message", aMessage);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    private void notifyResult(final DialogInterface aDialog, final int aWhich) {
        if(listener != null) {
            listener.onClick(aDialog, aWhich);
        }

        dismiss();
    }

    /**
     * Updates the text of a dialog that has already been created. Before onCreateDialog runs, or
     * when the dialog is not a v7 AlertDialog, the call does nothing.
     */
    public void setMessage(String aMessage) {

        if(getDialog() != null && getDialog() instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) getDialog()).setMessage(aMessage);
        }
    }

    @Override
    public void onCancel(final DialogInterface aDialog) {

        super.onCancel(aDialog);
        // Back press or a touch outside counts as a cancel and is reported as BUTTON_NEGATIVE, so
        // the host sees the same code as for the Cancel button.
        notifyResult(aDialog, DialogInterface.BUTTON_NEGATIVE);
    }

    @Override
    public void onClick(final DialogInterface aDialog, final int aWhich) {

        // Only the two buttons set in onCreateDialog are reported; any other code is ignored.
        switch(aWhich) {
            case DialogInterface.BUTTON_POSITIVE:

                notifyResult(aDialog, aWhich);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                notifyResult(aDialog, aWhich);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The parent fragment takes priority over the activity. If neither implements the
        // listener, creation fails with ClassCastException.
        if(getParentFragment() != null && getParentFragment() instanceof DialogInterface.OnClickListener) {
            listener = (DialogInterface.OnClickListener) getParentFragment();
        }
        else if(getActivity() != null && getActivity() instanceof DialogInterface.OnClickListener) {
            listener = (DialogInterface.OnClickListener) getActivity();
        }
        else {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final String fragmentTitle = getArguments().getString("key_dialog_title");
        final String fragmentMessage = getArguments().getString("key_dialog_message");

        final android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alert.setTitle(fragmentTitle);
        alert.setMessage(fragmentMessage);
        alert.setPositiveButton(android.R.string.ok, this);
        alert.setNegativeButton(android.R.string.cancel, this);
        alert.setOnCancelListener(this);

        return alert.create();
    }
}
