/*
 * Callback interface whose single method reports completion with an error flag.
 */
package com.teldarel.iconsystem.common.favourites;

public interface OfflineFavouriteDownloadService {
    void allComplete(boolean hasError);
}
