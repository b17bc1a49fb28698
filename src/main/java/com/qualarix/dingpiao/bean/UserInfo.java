/*
 * Extends the status and error of ResponseInfo with the logged-in user's details, nested as data,
 * then user, then dtoUserInfo, holding the name, mobile number and identity document.
 */
package com.qualarix.dingpiao.bean;

/**
 * 登录用户的信息
 */
public class UserInfo extends ResponseInfo {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private User user;

        public User getUser() {
            return user;
        }
    }

    public static class User {
        private String chiName;
        private DtoUserInfo dtoUserInfo;

        public String getChiName() {
            return chiName;
        }

        public DtoUserInfo getDtoUserInfo() {
            return dtoUserInfo;
        }
    }

    /**
     * Reaching the mobile number takes getData().getUser().getDtoUserInfo(), and each getter
     * returns null when its level was never filled.
     */
    public static class DtoUserInfo {
        private String mobileNo;
        /** 证件类型：NI、PP、JG、ID */
        private String idType;
        private String idNo;

        public String getMobileNo() {
            return mobileNo;
        }

        public String getIdType() {
            return idType;
        }

        public String getIdNo() {
            return idNo;
        }
    }
}
