/*
 * Shows a titled list dialog offering two photo sources and reports the user's pick to a
 * PhotoChooserListener. The listener is resolved once in onCreate, preferring a parent fragment
 * over the host activity. If neither implements the interface, clicks do nothing and the dialog
 * stays open.
 */
package com.ixvifen.builder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class PhotoChooserDialog extends DialogFragment {

    PhotoChooserListener listener;

    public static PhotoChooserDialog newInstance() {
        PhotoChooserDialog dialog = new PhotoChooserDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checking the parent fragment first lets a nested fragment receive the result even when
        // its activity also implements the interface.
        if (getParentFragment() != null && getParentFragment() instanceof PhotoChooserListener) {
            listener = (PhotoChooserListener) getParentFragment();
        } else if (getActivity() != null && getActivity() instanceof PhotoChooserListener) {
            listener = (PhotoChooserListener) getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value of which is the tapped item's index in R.array.photo_chooser: 0 goes
                // to the camera, 1 to the gallery, and anything else is ignored. The dialog is
                // dismissed only after a callback has been delivered.
                switch (which) {
                    case 0:
                        if (listener != null) {
                            listener.onCameraChosen();
                            dismiss();
                        }
                        break;
                    case 1:
                        if (listener != null) {
                            listener.onGalleryChosen();
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        builder.setTitle(R.string.dialog_choose_photo_title).setItems(R.array.photo_chooser, clickListener);
        return builder.create();
    }
}
