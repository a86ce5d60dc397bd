package com.tencent.iot.explorer.link.core.auth.response;

import com.alibaba.fastjson.JSON;

/**
 * The envelope of the backends' answers: {"code": 0, "msg": "", "data": {...}}; code 0 is success.
 */
public class BaseResponse {
    private int code = -1;
    private String msg = "";
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /** The data as an object of the given class. */
    public <T> T parse(Class<T> clazz) {
        return data == null ? null : JSON.parseObject(data.toString(), clazz);
    }
}
