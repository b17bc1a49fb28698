/*
 * Response model for the related-account lookup. It has ResponseInfo's common fields plus a data
 * block. That block holds the reset type and, when present, a mobile number and a list of users.
 */
package com.qualarix.dingpiao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 查询是否存在关联账号
 */
public class RelativeAccount extends ResponseInfo {

    /**
     * data : resetType,mobileNo?,users?
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Serializable with serialVersionUID fixed at 1, so a stored or passed instance stays readable
     * while the class's fields stay the same.
     */
    public static class DataEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String mobileNo;
        private String resetType;
        private List<String> users;

        public String getMobileNo() {
            return mobileNo;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public String getResetType() {
            return resetType;
        }

        public void setResetType(String resetType) {
            this.resetType = resetType;
        }

        public List<String> getUsers() {
            return users;
        }

        public void setUsers(List<String> users) {
            this.users = users;
        }

    }
}
