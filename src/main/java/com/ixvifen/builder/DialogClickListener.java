/*
 * Callback for a confirmed choice, given the dialog and chosen index.
 */
package com.ixvifen.builder;

import android.app.Dialog;

public interface DialogClickListener 
{
	public void onChoiceConfirmed(Dialog dialog, int which);
}
