/*
 * View type for the file details screen; it adds no methods.
 */
package com.teldarel.iconsystem.common.projects.filedetails;

import com.teldarel.iconsystem.common.base.ActivityView;

public interface FileDetailsActivity extends ActivityView {

}
