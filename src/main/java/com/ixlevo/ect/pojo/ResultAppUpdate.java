/*
 * Models a response made of a numeric code, a message and an AppInfo payload, with value equality
 * that reaches into the payload. ResultAppUpdate's equals and hashCode call AppInfo's own equals
 * and hashCode through Objects.equals and Objects.hash, so the two classes must agree on which
 * fields count. AppInfo keeps its eight fields in wrapper types or String, so any of them may be
 * null when unset.
 */
package com.ixlevo.ect.pojo;

import java.util.Objects;

/**
 * 文件描述 : 应用信息
 */
public class ResultAppUpdate {
    public int code;
    public String msg;
    /**
     * May be null; equals, hashCode and toString all accept a null here without throwing.
     */
    public AppInfo data;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ResultAppUpdate.class != object.getClass()) {
            return false;
        }
        ResultAppUpdate that = (ResultAppUpdate) object;
        // Two results match only when code, msg and the nested AppInfo all match; a null data on
        // both sides counts as equal, while a null on just one side does not.
        return code == that.code && Objects.equals(msg, that.msg) && Objects.equals(data, that.data);
    }

    public int getCode() {
        return code;
    }

    public AppInfo getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, msg, data);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(AppInfo data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, but a null msg prints as msg='null', so the
        // text alone cannot tell null apart from the string "null".
        return "ResultAppUpdate{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested class, so an AppInfo can be built and compared on its own without an enclosing
     * ResultAppUpdate.
     */
    public static class AppInfo {
        public Integer id;
        public Boolean platform;
        public String version;
        public Integer downloadCount;
        public String path;
        public Long createTime;
        public String originalFileName;
        public Integer userId;

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || AppInfo.class != object.getClass()) {
                return false;
            }
            AppInfo info = (AppInfo) object;
            // Objects.equals calls each wrapper's own equals, so createTime compares by numeric
            // value even when the two Long objects were boxed separately; plain == on two Long
            // objects holding 1000 could be false.
            return Objects.equals(id, info.id) && Objects.equals(platform, info.platform) && Objects.equals(version, info.version) && Objects.equals(downloadCount, info.downloadCount) && Objects.equals(path, info.path) && Objects.equals(createTime, info.createTime) && Objects.equals(originalFileName, info.originalFileName) && Objects.equals(userId, info.userId);
        }

        public Long getCreateTime() {
            return createTime;
        }

        public Integer getDownloadCount() {
            return downloadCount;
        }

        public Integer getId() {
            return id;
        }

        public String getOriginalFileName() {
            return originalFileName;
        }

        public String getPath() {
            return path;
        }

        public Boolean getPlatform() {
            return platform;
        }

        public Integer getUserId() {
            return userId;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public int hashCode() {
            // Must cover the same fields as equals so that equal objects share a hash; a null
            // field contributes 0 for its slot.
            return Objects.hash(id, platform, version, downloadCount, path, createTime, originalFileName, userId);
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public void setDownloadCount(Integer downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setOriginalFileName(String originalFileName) {
            this.originalFileName = originalFileName;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setPlatform(Boolean platform) {
            this.platform = platform;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            // platform and the numeric wrappers print without quotes as their value or null,
            // unlike the String fields.
            return "AppInfo{" +
                    "id=" + id +
                    ", platform=" + platform +
                    ", version='" + version + '\'' +
                    ", downloadCount=" + downloadCount +
                    ", path='" + path + '\'' +
                    ", createTime=" + createTime +
                    ", originalFileName='" + originalFileName + '\'' +
                    ", userId=" + userId +
                    '}';
        }
    }
}
