/*
 * Empty package-private interface that the right-navigation DAO implementation declares.
 */
package com.teldarel.iconsystem.common.navigation.right;

interface RightNavDao {


}
