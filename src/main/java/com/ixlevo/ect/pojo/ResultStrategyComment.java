/*
 * Server reply to a strategy comment: status code, message and string data.
 */
package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 攻略评论结果
 */
@Getter
public class ResultStrategyComment {
    public int code;
    public String msg;
    public String data;
}
