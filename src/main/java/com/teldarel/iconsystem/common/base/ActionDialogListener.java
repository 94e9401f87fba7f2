/*
 * Callback interface with one method taking an int tag and a position.
 */
package com.teldarel.iconsystem.common.base;

public interface ActionDialogListener {

    void action(int tag, int position);

}
