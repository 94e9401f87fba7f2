/*
 * DAO registered under MAIL_DELETE_DAO with an empty second argument. Its constructor calls
 * setIsPosting(), and it adds no members.
 */
package com.teldarel.iconsystem.common.inbox.mail;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;

public class MessageDeleteDaoImpl extends DaoImpl implements MessageDeleteDao {

    public MessageDeleteDaoImpl() {
        super(DaoFactory.DaoCode.MAIL_DELETE_DAO, "");
        setIsPosting();
    }


}
