/*
 * Callback interface notified with the index of the newly selected tab.
 */
package com.teldarel.iconsystem.common.utils;

public interface TabSelectedListener {

    public void tabSelected(int newTab);

}
