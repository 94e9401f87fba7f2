/*
 * Static helpers that build new org.json arrays instead of changing the input: removing an element
 * by equality or by index, and sorting an array of objects or of arrays with a comparator. The
 * sorts go through a list and Collections.sort, which is stable, so equal elements keep their
 * order.
 */
package com.teldarel.iconsystem.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static JSONArray removeObjectFromArray(JSONArray array, JSONObject object) {
        JSONArray ret = new JSONArray();

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;

            try {
                obj = array.getJSONObject(i);

                // Every element equal to object is left out, not only the first.
                if (!obj.equals(object))
                    ret.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public static JSONArray removeObjectFromArray(JSONArray array, int index) {
        JSONArray ret = new JSONArray();

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;

            // An index outside 0..length-1 drops nothing and returns a copy.
            if (i != index) {
                try {
                    obj = array.getJSONObject(i);
                    ret.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    public static JSONArray sortArrayOfObjects(JSONArray json, Comparator<JSONObject> comparator) {
        try {
            List<JSONObject> jsons = new ArrayList<JSONObject>();
            for (int i = 0; i < json.length(); i++) {
                jsons.add(json.getJSONObject(i));
            }
            Collections.sort(jsons, comparator);
            JSONArray result = new JSONArray();
            for (JSONObject key : jsons) {
                result.put(key);
            }

            return result;

        } catch (JSONException e) {
            // If any element is not an object, the original array is returned unsorted.
            return json;
        }
    }

    public static JSONArray sortArrayOfArrays(JSONArray json, Comparator<JSONArray> comparator) {
        try {
            List<JSONArray> jsons = new ArrayList<JSONArray>();
            for (int i = 0; i < json.length(); i++) {
                jsons.add(json.getJSONArray(i));
            }
            Collections.sort(jsons, comparator);
            JSONArray result = new JSONArray();
            for (JSONArray key : jsons) {
                result.put(key);
            }

            return result;

        } catch (JSONException e) {
            // If any element is not an array, the original array is returned unsorted.
            return json;
        }
    }
}
