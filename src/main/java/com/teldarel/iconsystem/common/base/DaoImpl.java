/*
 * Default Dao that keeps a list of observers, a url, a code and the parsed data. loadData hands
 * the dao to the NetworkCalls singleton. parseResponse turns a response string into a JSONObject
 * or JSONArray, and notifyObservers sends a message code to each observer. storeOffline writes the
 * data as text to a file named after the url.
 */
package com.teldarel.iconsystem.common.base;

import com.teldarel.iconsystem.common.utils.DaoFactory;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.Observer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoImpl implements Dao {

    private List<Observer> observers = new ArrayList<>();
    private String apiUrl;
    private DaoFactory.DaoCode code;
    private Object data;
    /**
     * True until setIsPosting is called; no method sets it back to true.
     */
    private boolean getMethod;

    protected DaoImpl(DaoFactory.DaoCode code, String url) {
        this.code = code;
        apiUrl = url;
        getMethod = true;
    }

    public void register(Observer o) {
        // Duplicates are ignored, so an observer receives each notification once.
        if (!observers.contains(o))
            observers.add(o);
    }

    public void unregister(Observer o) {
        if (observers.contains(o))
            observers.remove(o);
    }

    public void unregisterAll() {
        // Replaces the list instead of clearing it; a notification already in progress loops over
        // its own copy.
        observers = new ArrayList<>();
    }

    public void notifyObservers(int messageCode) {
        // Over a copy: observers unregister themselves in update.
        for (Observer observer : new ArrayList<>(observers))
            observer.update(messageCode, this);
    }

    @Override
    public void loadData() {
        NetworkCalls.getInstance().callApi(this);
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public void setUrl(String url) {
        apiUrl = url;
    }

    public String getUrl() {
        return apiUrl;
    }

    @Override
    public DaoFactory.DaoCode getCode() {
        return code;
    }

    @Override
    public void setCode(DaoFactory.DaoCode code) {
        this.code = code;
    }

    public boolean isGetting() {
        return getMethod;
    }

    public void setIsPosting() {
        getMethod = false;
    }

    /**
     * Example: {"a":1} becomes a JSONObject, while [1,2] fails as an object and becomes a
     * JSONArray. Text that is neither sets data to null, dropping any earlier data.
     */
    public void parseResponse(String responseString) {
        try {
            data = new JSONObject(responseString);
        } catch (JSONException je) {
            je.getMessage();
            try {
                data = new JSONArray(responseString);
            } catch (JSONException je2) {
                je2.printStackTrace();
                data = null;
            }
        }
    }

    @Override
    public boolean storeOffline(String fileRoot) {
        try {
            // Slashes and backslashes are removed, so api/list?id=3 gives the file name
            // apilist?id=3.json; a null url or null data throws out of this method, since only
            // IOException is caught.
            String filename = getUrl().replace("\\", "").replace("/", "") + ".json";
            File offlineFile = new File(fileRoot, filename);
            // An existing file is reused and overwritten from the start, because FileOutputStream
            // truncates it.
            if (offlineFile.exists() || offlineFile.createNewFile()) {
                FileOutputStream outputStream = new FileOutputStream(offlineFile);
                try {
                    outputStream.write(data.toString().getBytes());
                } finally {
                    outputStream.close();
                }
            } else {
                return false;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return false;
        }
        return true;
    }

}
