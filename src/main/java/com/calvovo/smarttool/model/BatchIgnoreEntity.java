package com.calvovo.smarttool.model;

import java.util.List;

/**
 * 批量忽略代办的参数实体类
 */
public class BatchIgnoreEntity {
    private List<String> todoids;//代办id列表
    /**
     * A free-form string. This class enforces no particular set of values.
     */
    private String type;

    public List<String> getTodoids() {
        return todoids;
    }

    public void setTodoids(List<String> todoids) {
        this.todoids = todoids;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
