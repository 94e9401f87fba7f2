/*
 * View contract for the feedback form: the message text and the feedback kind.
 */
package com.teldarel.iconsystem.common.feedback;

import com.teldarel.iconsystem.common.base.ActivityView;

public interface FeedbackActivity extends ActivityView {
    String getDetails();
    boolean isInfo();
}
