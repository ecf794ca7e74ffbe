package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 短信验证码请求结果 (code 0 已发送, 5 无此手机号码, 6 手机号码已使用)
 */
@Getter
public class ResultValidationCode {
    /**
     * Callers branch on code, and only 0 means that an SMS code was sent.
     */
    public int code;
    public String msg;
    public String data;
}
