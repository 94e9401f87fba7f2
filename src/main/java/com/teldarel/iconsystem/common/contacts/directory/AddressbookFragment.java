/*
 * Marker view contract for one address-book tab; it adds nothing to FragmentView.
 */
package com.teldarel.iconsystem.common.contacts.directory;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface AddressbookFragment extends FragmentView
{
}
