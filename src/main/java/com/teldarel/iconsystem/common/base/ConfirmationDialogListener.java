/*
 * Callback interface with one method, confirmed, that receives an int tag.
 */
package com.teldarel.iconsystem.common.base;

public interface ConfirmationDialogListener {

    void confirmed(int tag);

}
