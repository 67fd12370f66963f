/*
 * Wraps a single Birthday under birth; the accessors pass the reference through, and toString
 * nests Birthday's own string.
 */
package com.calvovo.smarttool.model;

/**
 * 获取生日详情返回的实体类
 */

public class BirthdayDetail {
    private Birthday birth;

    public Birthday getBirth() {
        return birth;
    }

    public void setBirth(Birthday birth) {
        this.birth = birth;
    }

    @Override
    public String toString() {
        return "BirthdayDetail{" +
                "birth=" + birth +
                '}';
    }
}
