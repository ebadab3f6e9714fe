/*
 * Holds the path segments and query parameters of the latest scheme link so the native side can
 * read them back. The setters replace the stored collections by reference, getPathes serializes
 * the paths as a JSON array, and clean resets both to empty.
 */
package com.dalnezo.playcity.bridge.androidnative;

import com.alibaba.fastjson.JSONArray;
import com.dalnezo.playcity.bridge.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class AndroidNativeSchemeBridge {

    private static ArrayList<String> _pathes = new ArrayList<String>();

    private static HashMap<String,String> _params = new HashMap<String,String>();

    public static void clean(){
        _pathes = new ArrayList<String>();
        _params = new HashMap<String,String>();
    }

    public static String getPathes(){
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(_pathes);
        return JSONUtils.toArrayJSONString(jsonArray);
    }

    public static String getParam(String key){
        // A missing key yields "", but a key mapped to null still returns null.
        if(_params.containsKey(key)){
            return _params.get(key);
        }

        return "";
    }

    public static void setParams(HashMap<String,String> params) {
        _params = params;
    }

    public static void setPathes(ArrayList<String> pathes){
        _pathes = pathes;
    }

}
