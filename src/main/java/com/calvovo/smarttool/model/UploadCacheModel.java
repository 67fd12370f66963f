/*
 * Describes one pending upload kept in a local DBFlow table: what kind of record it is, what
 * change is waiting to be sent, and the key of the local record it refers to. The public fields
 * id, type, status and foreignKey are read and written directly by the table adapter, while
 * createtime and recordJson go through their accessors. equals and hashCode treat two entries as
 * equal when every field except recordJson matches.
 */
package com.calvovo.smarttool.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UploadCacheModel extends BaseModel {
    /**
     * 上传类型
     */
    public static final int TYPE_SCHEDULE = 0;//日程
    /**
     * 上传状态
     */
    public static final int STATUS_ADD = 0;//新增
    public static final int STATUS_DELETE = 1;//删除(service delete)
    public static final int STATUS_UPDATE = 2;//编辑
    public static final int STATUS_FOREVERDELETE = 3;//彻底删除(remove in local)
    public static final int STATUS_RESET = 4;//重置
    public static final int STATUS_CHECK = 5;//验收
    public static final int STATUS_UNCHECK = 6;//取消验收
    public static final int STATUS_UPDATE_FAIL = 7;//更新上传失败,再次获取服务器数据执行更新


    /**
     * 缓存id UUID
     */
    public String id;
    /**
     * 上传类型
     */
    public int type;
    /**
     * 上传状态
     */
    public int status;
    /**
     * 上传数据库外键
     */
    public String foreignKey;
    /**
     * 创建时间
     */
    private long createtime;
    /**
     * 临时存储上传对象bean
     */
    private String recordJson;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(String foreignKey) {
        this.foreignKey = foreignKey;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getRecordJson() {
        return recordJson;
    }

    public void setRecordJson(String recordJson) {
        this.recordJson = recordJson;
    }

    /**
     * Compares the same five fields that hashCode mixes, so equal objects always get equal hashes;
     * recordJson plays no part, so two entries that differ only in stored JSON count as equal, and
     * getClass makes a subclass instance never equal to this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadCacheModel model = (UploadCacheModel) o;

        if (type != model.type) return false;
        if (status != model.status) return false;
        if (createtime != model.createtime) return false;
        if (id != null ? !id.equals(model.id) : model.id != null)
            return false;
        return foreignKey != null ? foreignKey.equals(model.foreignKey) : model.foreignKey == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + type;
        result = 31 * result + status;
        result = 31 * result + (foreignKey != null ? foreignKey.hashCode() : 0);
        // Folds the 64-bit createtime into 32 bits by XORing its high half into the low half
        // before the cast, so both halves affect the hash.
        result = 31 * result + (int) (createtime ^ (createtime >>> 32));
        return result;
    }
}
