/*
 * Server reply to a device online report: status code, message and string data.
 */
package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 设备上线上报结果
 */
@Getter
public class ResultOnline {
    public int code;
    public String msg;
    public String data;
}
