/*
 * Models a response made of a numeric code, a message and a LoginData payload of seven user
 * fields. Equality runs in two levels: ResultLogin.equals and hashCode hand the payload to
 * LoginData's own equals and hashCode. Every LoginData field is a String or Boolean, so each can
 * be null, and two nulls count as matching.
 */
package com.ixlevo.ect.pojo;

import java.util.Objects;

/**
 * 文件描述 : 登录成功数据
 */
public class ResultLogin {
    public int code;
    public String msg;
    /**
     * May be null; equals treats two null payloads as equal, and toString prints data=null.
     */
    public LoginData data;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || ResultLogin.class != object.getClass()) {
            return false;
        }
        ResultLogin that = (ResultLogin) object;
        // code compares with == and the two objects through Objects.equals, so a difference in any
        // single LoginData field makes the whole result unequal.
        return code == that.code && Objects.equals(msg, that.msg) && Objects.equals(data, that.data);
    }

    public int getCode() {
        return code;
    }

    public LoginData getData() {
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

    public void setData(LoginData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ResultLogin{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested class, so a LoginData can exist and be compared without an enclosing
     * ResultLogin.
     */
    public static class LoginData {
        public String userName;
        public String nickName;
        public String sLogon;
        public String token;
        /**
         * Boolean wrapper, so besides true and false it may hold null when unset, and equals then
         * treats two nulls as matching.
         */
        public Boolean male;
        public String userLogoPath;
        public String phoneNumber;

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || LoginData.class != object.getClass()) {
                return false;
            }
            LoginData loginData = (LoginData) object;
            // All seven fields go through Objects.equals, so a null on one side and a value on the
            // other is a mismatch rather than an exception.
            return Objects.equals(userName, loginData.userName) && Objects.equals(nickName, loginData.nickName) && Objects.equals(sLogon, loginData.sLogon) && Objects.equals(token, loginData.token) && Objects.equals(male, loginData.male) && Objects.equals(userLogoPath, loginData.userLogoPath) && Objects.equals(phoneNumber, loginData.phoneNumber);
        }

        public Boolean getMale() {
            return male;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getToken() {
            return token;
        }

        public String getUserLogoPath() {
            return userLogoPath;
        }

        public String getUserName() {
            return userName;
        }

        public String getsLogon() {
            return sLogon;
        }

        @Override
        public int hashCode() {
            // Covers the same seven fields as equals, so equal login data share a hash; each null
            // field contributes 0 for its slot.
            return Objects.hash(userName, nickName, sLogon, token, male, userLogoPath, phoneNumber);
        }

        public void setMale(Boolean male) {
            this.male = male;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserLogoPath(String userLogoPath) {
            this.userLogoPath = userLogoPath;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setsLogon(String sLogon) {
            this.sLogon = sLogon;
        }

        @Override
        public String toString() {
            // Every one of the seven fields appears in the text, with String fields quoted and a
            // null string shown as 'null'.
            return "LoginData{" +
                    "userName='" + userName + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", sLogon='" + sLogon + '\'' +
                    ", token='" + token + '\'' +
                    ", male=" + male +
                    ", userLogoPath='" + userLogoPath + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    '}';
        }
    }
}
