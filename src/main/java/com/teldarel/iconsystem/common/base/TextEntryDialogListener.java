/*
 * Callback interface with one method receiving a text string and an int tag.
 */
package com.teldarel.iconsystem.common.base;

public interface TextEntryDialogListener {

    void textSelected(String text, int tag);

}
