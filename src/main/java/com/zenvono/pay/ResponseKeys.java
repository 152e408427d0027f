/*
 * Field names used in server JSON replies. Several constants share each value, so the returnCode
 * and msg fields can each be read through any of their aliases.
 */
package com.zenvono.pay;

/** 服务器返回的json字段名 */
public class ResponseKeys {
    public static final String CODE = "returnCode";
    public static final String KEY_CODE = "returnCode";
    public static final String KEY_STATUS = "returnCode";
    public static final String code = "returnCode";

    public static final String MSG = "msg";
    public static final String KEY_MSG = "msg";
    public static final String message = "msg";
    public static final String DATA = "msg";
    public static final String KEY_DATA = "msg";
}
