/*
 * Mutable list-picker choice with a numeric id, code, shown value and a remark that has only a
 * getter; isDefault marks the preselected choice.
 */
package com.calvovo.smarttool.model;

/**
 * A choice of a list picker (relation, job, days shown ...).
 */
public class RelationResult {
    private int id;
    private String code;
    private String value;
    private String remark;
    /**
     * The field keeps the is prefix while the accessors are isDefault and setDefault, so
     * field-based JSON mapping such as Gson's uses the key isDefault.
     */
    private boolean isDefault;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getRemark() {
        return remark;
    }
}
