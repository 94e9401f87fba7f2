/*
 * Holds the login salt request, using the salt DAO code and the authentication URL with the
 * getSalt function; LoginPresenter reads its data as the salt string.
 */
package com.teldarel.iconsystem.common.login;

import com.teldarel.iconsystem.common.base.DaoImpl;
import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.StringManager;

public class LoginSaltDao extends DaoImpl {

    public LoginSaltDao() {
        super(DaoFactory.DaoCode.SALT_DAO, StringManager.url_authenticate + "&function=getSalt");
    }
}
