package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 下载次数上报结果, data 为累计下载次数
 */
@Getter
public class ResultDownloadCount {
    public int code;
    public String msg;
    /**
     * data is an Integer, not an int, so it can be null and needs care when unboxed.
     */
    public Integer data;
}
