/*
 * Carries login and account fields exchanged at sign-in, all as Strings, with plain getters and
 * setters and a toString listing all ten fields. The inner LoginResult pairs one LoginMessage with
 * a UserMessage. Because LoginResult is a non-static inner class, it can only be created through
 * an existing LoginMessage instance.
 */
package com.calvovo.smarttool.model;

import java.io.Serializable;

public class LoginMessage implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -4932867110033635148L;
    private String mobile;//手机号
    private String pushtoken;
    private String usertoken;//登录口令
    private String type;
    private String unionid;
    private String oldmobile;
    private String token;
    /**
     * count is a String, not a number, so callers must parse it themselves.
     */
    private String count;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPushtoken() {
        return pushtoken;
    }

    public void setPushtoken(String pushtoken) {
        this.pushtoken = pushtoken;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOldmobile() {
        return oldmobile;
    }

    public void setOldmobile(String oldmobile) {
        this.oldmobile = oldmobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Declared between methods; a field's position in a class does not affect access from methods,
     * so usercode behaves like the fields above.
     */
    private String usercode;

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getUniquekey() {
        return uniquekey;
    }

    public void setUniquekey(String uniquekey) {
        this.uniquekey = uniquekey;
    }

    /**
     * Declared after the accessors that use it, which Java permits for fields read inside methods.
     */
    private String uniquekey;


    @Override
    public String toString() {
        return "LoginMessage{" +
               "mobile='" + mobile + '\'' +
               ", pushtoken='" + pushtoken + '\'' +
               ", usertoken='" + usertoken + '\'' +
               ", type='" + type + '\'' +
               ", unionid='" + unionid + '\'' +
               ", oldmobile='" + oldmobile + '\'' +
               ", token='" + token + '\'' +
               ", count='" + count + '\'' +
               ", usercode='" + usercode + '\'' +
               ", uniquekey='" + uniquekey + '\'' +
               '}';
    }

    /**
     * Does not implement Serializable, so Java serialization of a LoginResult fails even though
     * its LoginMessage field is serializable.
     */
    public class LoginResult {

        public LoginMessage getResult() {
            return result;
        }

        public void setResult(LoginMessage result) {
            this.result = result;
        }

        private LoginMessage result;
        private UserMessage user;

        public UserMessage getUser() {
            return user;
        }

        public void setUser(UserMessage user) {
            this.user = user;
        }

        @Override
        public String toString() {
            return "LoginResult{" +
                    "result=" + result +
                    ", user=" + user +
                    '}';
        }
    }
}
