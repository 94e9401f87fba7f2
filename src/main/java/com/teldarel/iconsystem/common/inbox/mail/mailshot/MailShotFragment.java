/*
 * Marker view type for the mailshot tab; it adds nothing to FragmentView.
 */
package com.teldarel.iconsystem.common.inbox.mail.mailshot;

import com.teldarel.iconsystem.common.base.FragmentView;

public interface MailShotFragment extends FragmentView {
}
