/*
 * Turns the server's JSON envelope into a result code, message and data text. GetHttpResultValue
 * fills this same instance and returns it, so callers chain it on a new object.
 */
package com.cyvetra.trafficmonitoring20.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 接口返回结果 {"result": int, "msg": string, "data": any}
 */
public class HttpResultEntity {

    private int result;
    private String msg;
    private String data;

    public HttpResultEntity() {
    }

    /**
     * 解析返回结果，data 为对象或数组时保留其JSON文本，为字符串、数字、布尔时保留其值
     *
     * @param json 返回内容
     * @return 解析后的结果，不是有效的返回结果时为请求失败
     */
    public HttpResultEntity GetHttpResultValue(String json) {
        // Any failure below, such as text that is not JSON, a non-object, a missing "result" (a
        // null get) or a non-numeric result, falls into the catch.
        try {
            JsonObject resultObj = JsonParser.parseString(json).getAsJsonObject();
            result = resultObj.get("result").getAsInt();

            JsonElement msgElement = resultObj.get("msg");
            // An absent or JSON-null msg becomes Java null rather than the text "null".
            msg = (msgElement == null || msgElement.isJsonNull()) ? null : msgElement.getAsString();

            JsonElement dataElement = resultObj.get("data");
            if (dataElement == null || dataElement.isJsonNull()) {
                data = null;
            } else if (dataElement.isJsonPrimitive()) {
                data = dataElement.getAsString();
            } else {
                data = dataElement.toString();
            }
        } catch (Exception e) {
            // All three fields are overwritten, so nothing set before the exception survives.
            // Callers testing for 0 or 3000 treat this as a failure.
            result = -40002;
            msg = "请求失败";
            data = null;
        }
        return this;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
