package com.ixlevan.uniplugin.httpserver.util;

import com.alibaba.fastjson.JSON;
import com.ixlevan.uniplugin.httpserver.model.ReturnData;
import com.yanzhenjie.andserver.http.StatusCode;

import java.lang.reflect.Type;

/**
 * Every reply uses the ReturnData envelope with a success flag, error code, optional message and
 * data.
 */
public class JsonUtils {

    /**
     * 成功生成json，以便与客户端交互
     *
     * @param data 需要转json的数据
     * @return 返回json字符串
     */
    public static String successfulJson(Object data) {
        ReturnData returnData = new ReturnData();
        returnData.setSuccess(true);
        // A successful reply always carries SC_OK (200) as its error code.
        returnData.setErrorCode(StatusCode.SC_OK);
        returnData.setData(data);
        return JSON.toJSONString(returnData);
    }

    /**
     * 失败时返回json，以便与客户端交互
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @return 返回json字符串
     */
    public static String failedJson(int errorCode, String errorMsg) {

        // A failure reply carries only the code and message; data is left unset.
        ReturnData data = new ReturnData();
        data.setSuccess(false);
        data.setErrorCode(errorCode);
        data.setErrorMsg(errorMsg);
        return JSON.toJSONString(data);
    }

    /**
     * 把对象转成json字符串
     *
     * @param o 需要转的对象
     * @return json字符串
     */
    public static String toJsonString(Object o) {
        return JSON.toJSONString(o);
    }

    /**
     * 把json字符串转化为Type所指定的类型
     *
     * @param json json数据
     * @param type 类
     * @return 转换类的实体类
     */
    public static <T> T parseJson(String json, Type type) {
        return JSON.parseObject(json, type);
    }
}
