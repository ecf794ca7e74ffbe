package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 透传命令查询结果, data 为发给设备的命令 (十六进制字符串)
 */
@Getter
public class ResultPassThrough {
    public int code;
    public String msg;
    /**
     * data is hex text, with each two digits becoming one byte; for example "AA0A03" reaches the
     * device as 0xAA 0x0A 0x03.
     */
    public String data;
}
