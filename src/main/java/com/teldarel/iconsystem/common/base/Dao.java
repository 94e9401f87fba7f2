/*
 * Contract for an observable data holder. Observers register, loadData starts a load, and the data
 * arrives through parseResponse or setData. notifyObservers passes each observer a message code,
 * and storeOffline writes the data under a folder.
 */
package com.teldarel.iconsystem.common.base;

import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.Observer;

public interface Dao {

    void register(Observer o);

    void unregister(Observer o);

    void unregisterAll();

    void notifyObservers(int messageCode);

    void loadData();

    Object getData();

    void setData(Object data);

    void setUrl(String u);

    String getUrl();

    DaoFactory.DaoCode getCode();

    void setCode(DaoFactory.DaoCode code);

    boolean isGetting();

    void setIsPosting();

    void parseResponse(String response);

    boolean storeOffline(String fileRoot);
}
