/*
 * Callback interface with one method that reports how a dialog ended.
 */
package com.torbedor.iReader.ui.extension.dialog;

/**
 * Result of a dialog shown through APP.showDialog, showDialog_custom or showDialog_OK.
 * event 1: a button was pressed; currObj is Boolean.TRUE for the first button of the label array
 * and Boolean.FALSE for the others, index is the button's position in that array.
 * event 2: the dialog was declined: cancelled with Back or a touch outside (index -1), or, in
 * APP.showDialog only, its second button was pressed (index 1); currObj is Boolean.FALSE.
 * param is the object the dialog was shown with (null when none was given).
 */
public interface ListenerDialogEvent {

	/**
	 * Branch on event first, then on index; when one listener serves several dialogs, param tells
	 * them apart.
	 */
	void onEvent(int event, Object currObj, Object param, int index);
}
