package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 用户名查重结果 (code 6 用户名已注册)
 */
@Getter
public class ResultCheckUserDuplication {
    /**
     * A code of 6 marks a name already taken, so compare it with 6 rather than with 0.
     */
    public int code;
    public String msg;
    public String data;
}
