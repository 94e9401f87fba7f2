/*
 * Tabbed view for the tasks inbox that can add its two task tabs.
 */
package com.teldarel.iconsystem.common.inbox.tasks;

import com.teldarel.iconsystem.common.base.TabbedActivityView;

public interface TasksActivity extends TabbedActivityView
{
    public void addProjectAccess();
    public void addDocumentIssued();
}
