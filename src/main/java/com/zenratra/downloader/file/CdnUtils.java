/*
 * Converts a list of Cdn entries to and from a JSON array text, where each entry is an object
 * holding a cdn string and a count integer, so a whole CDN list fits in one text column.
 */
package com.zenratra.downloader.file;

import com.zenratra.downloader.task.Cdn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CdnUtils {
    // 将 List<Cdn> 转换为 JSON 字符串
    public static String serialize(List<Cdn> cdnList) throws Exception {
        JSONArray jsonArray = new JSONArray();

        for (Cdn cdn : cdnList) {
            JSONObject cdnObject = new JSONObject();
            cdnObject.put("cdn", cdn.getCdn());
            cdnObject.put("count", cdn.getCount());
            jsonArray.put(cdnObject);
        }

        return jsonArray.toString();
    }

    // 将 JSON 字符串转换为 List<Cdn>
    public static List<Cdn> deserialize(String jsonString) throws Exception {
        List<Cdn> cdnList = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject cdnObject = jsonArray.getJSONObject(i);
            // getString and getInt throw when a key is missing or has the wrong type, so one bad
            // entry makes the whole list fail.
            String cdn = cdnObject.getString("cdn");
            int count = cdnObject.getInt("count");
            cdnList.add(new Cdn(cdn, count));
        }

        return cdnList;
    }
}
