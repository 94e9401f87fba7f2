/*
 * Marker view type for the inbox tab; it adds nothing to FragmentView.
 */
package com.teldarel.iconsystem.common.inbox.mail.inbox;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface InboxFragment extends FragmentView {
}
