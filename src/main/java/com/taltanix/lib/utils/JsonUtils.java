/*
 * Uses fastjson to build one-field JSON text, so quotes and backslashes in msg get escaped.
 */
package com.taltanix.lib.utils;

import com.alibaba.fastjson.JSONObject;

public class JsonUtils {

    /**
     * 把一条消息包成 {"msg": ...}
     */
    public static String jsonMsg(String msg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msg", msg);
        return jsonObject.toJSONString();
    }
}
