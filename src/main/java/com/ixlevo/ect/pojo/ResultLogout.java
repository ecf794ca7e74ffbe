/*
 * Server reply to a logout: status code, message and string data.
 */
package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 退出登录结果
 */
@Getter
public class ResultLogout {
    public int code;
    public String msg;
    public String data;
}
