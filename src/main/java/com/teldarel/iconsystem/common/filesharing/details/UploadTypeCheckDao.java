/*
 * Result of the upload type check: whether the upload is allowed, and a message.
 */
package com.teldarel.iconsystem.common.filesharing.details;

import com.teldarel.iconsystem.common.base.Dao;

interface UploadTypeCheckDao extends Dao{

    String getMessage();
    boolean isAllowed();
}
