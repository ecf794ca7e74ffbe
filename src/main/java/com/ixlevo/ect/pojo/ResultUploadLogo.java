package com.ixlevo.ect.pojo;

import lombok.Getter;

/**
 * 文件描述 : 头像上传结果, data 为头像的下载路径
 */
@Getter
public class ResultUploadLogo {
    public int code;
    public String msg;
    /**
     * data holds a download path for the avatar, not the image itself.
     */
    public String data;
}
