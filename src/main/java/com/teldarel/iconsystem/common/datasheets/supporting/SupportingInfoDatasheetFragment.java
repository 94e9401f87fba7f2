/*
 * Declares an empty interface that adds no methods or constants.
 */
package com.teldarel.iconsystem.common.datasheets.supporting;

public interface SupportingInfoDatasheetFragment {
}
