/*
 * Marker interface for the left navigation loader, adding nothing to Dao.
 */
package com.teldarel.iconsystem.common.navigation.left;

import com.teldarel.iconsystem.common.base.Dao;

interface LeftNavDao extends Dao {};
