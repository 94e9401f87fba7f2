/*
 * Marker view type for the sent tab; it adds nothing to FragmentView.
 */
package com.teldarel.iconsystem.common.inbox.mail.sent;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface SentFragment extends FragmentView {
}
