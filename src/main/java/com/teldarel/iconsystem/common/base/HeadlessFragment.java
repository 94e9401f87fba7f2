/*
 * Holds a data object, a url and a fragment index, each with a getter and a setter.
 */
package com.teldarel.iconsystem.common.base;

public interface HeadlessFragment {

    void setData(Object data);

    Object getData();

    void setUrl(String url);

    String getUrl();

    void setFragIndex(int index);

    int getFragIndex();

}
