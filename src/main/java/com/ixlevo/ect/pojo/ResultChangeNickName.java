/*
 * Server reply to a nickname change: status code, message and string data.
 */
package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 修改昵称结果
 */
@Getter
public class ResultChangeNickName {
    public int code;
    public String msg;
    public String data;
}
