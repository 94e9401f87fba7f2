/*
 * Empty interface that declares no methods for implementers.
 */
package com.teldarel.iconsystem.common.projects.information;

public interface InformationProjectFragment {
}
