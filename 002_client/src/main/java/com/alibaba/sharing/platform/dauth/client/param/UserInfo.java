/*
 * Mutable bean of nine optional fields describing a user, all null until set, with no validation
 * of format or length. The getters and setters only read and write the fields, so any null checks
 * or encryption happen in the code that fills or sends the bean.
 */
package com.alibaba.sharing.platform.dauth.client.param;

/**
 * 用户的额外信息，加密后传给服务端
 */
public class UserInfo {

    private String loginId;

    private String password;

    private String misc;

    private String realName;

    private String nickName;

    private String IDNumber;

    private String mobile;

    private String email;

    /**
     * Boxed Integer, so "not given" (null) stays distinct from a type value of 0.
     */
    private Integer userType;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMisc() {
        return misc;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }
}
