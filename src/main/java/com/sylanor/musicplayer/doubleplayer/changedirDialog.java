package com.sylanor.musicplayer.doubleplayer;

import android.content.Context;

/**
 * Dialog for choosing the double player's source list; the choice is kept in currentList and saved
 * under "listtype_double".
 * The dialog itself is view.changedirDialog, which zone 1 uses with "listtype"; only the key differs.
 */
public class changedirDialog extends com.sylanor.musicplayer.view.changedirDialog {

	public changedirDialog(Context context) {
		super(context, "listtype_double");
	}
}
