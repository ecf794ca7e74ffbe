/*
 * Models a response made of a numeric code, a message and a Firmware payload, and gives both
 * levels value equality, with the outer equals and hashCode delegating to Firmware's. Firmware
 * mixes three int fields, which default to 0 when unset, with String, Long and Boolean fields,
 * which default to null. That split decides how an unset value compares and prints.
 */
package com.ixlevo.ect.pojo;

import java.util.Objects;

/**
 * 文件描述 : 最新固件下载解析类
 */
public class ResultLatestFirmware {
    public int code;
    public String msg;
    /**
     * May be null; Objects.equals and Objects.hash handle a null here, and toString prints
     * data=null.
     */
    public Firmware data;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ResultLatestFirmware.class != object.getClass()) {
            return false;
        }
        ResultLatestFirmware that = (ResultLatestFirmware) object;
        // Matches only when code, msg and the nested Firmware all match; two null data values
        // count as equal.
        return code == that.code && Objects.equals(msg, that.msg) && Objects.equals(data, that.data);
    }

    public int getCode() {
        return code;
    }

    public Firmware getData() {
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

    public void setData(Firmware data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ResultLatestFirmware{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested class, so a Firmware can be built and compared without an enclosing
     * ResultLatestFirmware.
     */
    public static class Firmware {
        /**
         * Primitive, so an unset id reads 0 and can never be null; an instance with no id set
         * equals, on this field, one whose id was set to 0.
         */
        public int id;
        public String model;
        public String version;
        public String baseVersion;
        public int downloadCount;
        public int userId;
        public String userName;
        /**
         * Long wrapper rather than long, so an unset createTime stays null; equals and hashCode
         * below treat null as a value of its own.
         */
        public Long createTime;
        public Long updateTime;
        public Boolean publish;
        public String firmwarePath;
        public String originalFileName;

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || Firmware.class != object.getClass()) {
                return false;
            }
            Firmware firmware = (Firmware) object;
            // The three int fields compare with == first, and && stops at the first mismatch
            // before the String and wrapper checks. Objects.equals then compares the Long and
            // Boolean fields by value, so separately boxed equal times still match.
            return id == firmware.id && downloadCount == firmware.downloadCount && userId == firmware.userId && Objects.equals(model, firmware.model) && Objects.equals(version, firmware.version) && Objects.equals(baseVersion, firmware.baseVersion) && Objects.equals(userName, firmware.userName) && Objects.equals(createTime, firmware.createTime) && Objects.equals(updateTime, firmware.updateTime) && Objects.equals(publish, firmware.publish) && Objects.equals(firmwarePath, firmware.firmwarePath) && Objects.equals(originalFileName, firmware.originalFileName);
        }

        public String getBaseVersion() {
            return baseVersion;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public String getFirmwarePath() {
            return firmwarePath;
        }

        public int getId() {
            return id;
        }

        public String getModel() {
            return model;
        }

        public String getOriginalFileName() {
            return originalFileName;
        }

        public Boolean getPublish() {
            return publish;
        }

        public Long getUpdateTime() {
            return updateTime;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public int hashCode() {
            // Lists the same twelve fields as equals, so equal firmwares share a hash;
            // Objects.hash boxes the ints, and a null Long or Boolean contributes 0 for its slot.
            return Objects.hash(id, model, version, baseVersion, downloadCount, userId, userName, createTime, updateTime, publish, firmwarePath, originalFileName);
        }

        public void setBaseVersion(String baseVersion) {
            this.baseVersion = baseVersion;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public void setDownloadCount(int downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setFirmwarePath(String firmwarePath) {
            this.firmwarePath = firmwarePath;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setOriginalFileName(String originalFileName) {
            this.originalFileName = originalFileName;
        }

        public void setPublish(Boolean publish) {
            this.publish = publish;
        }

        public void setUpdateTime(Long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            // The two Long times print as raw numbers or null, with no formatting, and null
            // strings print as 'null' inside the quotes.
            return "Firmware{" +
                    "id=" + id +
                    ", model='" + model + '\'' +
                    ", version='" + version + '\'' +
                    ", baseVersion='" + baseVersion + '\'' +
                    ", downloadCount=" + downloadCount +
                    ", userId=" + userId +
                    ", userName='" + userName + '\'' +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    ", publish=" + publish +
                    ", firmwarePath='" + firmwarePath + '\'' +
                    ", originalFileName='" + originalFileName + '\'' +
                    '}';
        }
    }
}
