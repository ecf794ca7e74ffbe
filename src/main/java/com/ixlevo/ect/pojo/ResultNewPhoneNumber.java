/*
 * Server reply to a phone number change: status code, message and string data.
 */
package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 修改手机号码结果
 */
@Getter
public class ResultNewPhoneNumber {
    public int code;
    public String msg;
    public String data;
}
