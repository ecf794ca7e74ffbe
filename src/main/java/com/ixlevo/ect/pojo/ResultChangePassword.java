/*
 * Server reply to a password reset: status code, message and string data.
 */
package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 重置密码结果
 */
@Getter
public class ResultChangePassword {
    public int code;
    public String msg;
    public String data;
}
