/*
 * Server reply to a pass-through status report: status code, message and string data.
 */
package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 透传命令执行状态上报结果
 */
@Getter
public class ResultPassThroughRunStatus {
    public int code;
    public String msg;
    public String data;
}
