package com.eltevo.utile.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtils {

    /** Parses json into cls; null for empty or unreadable text. */
    public static <T> T resultData(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> getList(String json, Class<T> cls) {
        return JSON.parseArray(json, cls);
    }
}
