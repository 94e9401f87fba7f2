/*
 * Marker interface with no methods, implemented by MessageDeleteDaoImpl.
 */
package com.teldarel.iconsystem.common.inbox.mail;

public interface MessageDeleteDao  {

}
