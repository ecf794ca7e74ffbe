package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 更新用户信息结果, data 为更新后的用户信息
 */
@Getter
public class ResultUpdateUser {
    public int code;
    public String msg;
    /**
     * data uses the login payload type, so an update returns the same user shape as a login does.
     */
    public ResultLogin.LoginData data;
}
