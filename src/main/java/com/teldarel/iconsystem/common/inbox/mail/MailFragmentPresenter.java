/*
 * Contract a mail list fragment uses to fill, style and react to its rows by position.
 */
package com.teldarel.iconsystem.common.inbox.mail;

public interface MailFragmentPresenter {
    int getNumCells();
    String[] getCellContent(int num);
    int getCellType();
    boolean messageIsRead(int num);
    boolean getSelected(int num);
    void itemPressed(int num);
    void itemLongPressed(int num);
}
