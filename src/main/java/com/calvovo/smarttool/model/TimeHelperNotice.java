package com.calvovo.smarttool.model;

import com.calvovo.smarttool.ui.timehepler.adapter.TimeHelperAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class TimeHelperNotice implements MultiItemEntity {
    public static final int TYPE_SHCEDULE = 1;
    private String content;
    private int id;
    private String img;
    private String isimportant;
    private String istop;
    private String linkid;
    private List<TodoNotice> json;
    private String maintitle;
    private String bgimg;
    private long pushtime;
    private long todotime;
    private String remindtype;
    private String title;
    private String type;
    private String typeimg;
    private String url;
    private int usercode;
    /**
     * Only the setter changes this, so any toggling of an edit mode must go through
     * setShowScheuleEdit.
     */
    private boolean isShowScheuleEdit = false;

    public TimeHelperNotice() {
    }

    /**
     * Sets only the title; type stays null, so getItemType on such an object returns 0.
     */
    public TimeHelperNotice(String title) {
        this.title = title;
    }

    public boolean isShowScheuleEdit() {
        return isShowScheuleEdit;
    }

    public void setShowScheuleEdit(boolean showScheuleEdit) {
        isShowScheuleEdit = showScheuleEdit;
    }

    public long getTodotime() {
        return todotime;
    }

    public void setTodotime(long todotime) {
        this.todotime = todotime;
    }

    public String getIsimportant() {
        return isimportant;
    }

    public void setIsimportant(String isimportant) {
        this.isimportant = isimportant;
    }

    public String getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(String remindtype) {
        this.remindtype = remindtype;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getPushtime() {
        return pushtime;
    }

    public void setPushtime(long pushtime) {
        this.pushtime = pushtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUsercode() {
        return usercode;
    }

    public void setUsercode(int usercode) {
        this.usercode = usercode;
    }

    public String getMaintitle() {
        return maintitle;
    }

    public void setMaintitle(String maintitle) {
        this.maintitle = maintitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<TodoNotice> getJson() {
        return json;
    }

    public void setJson(List<TodoNotice> json) {
        this.json = json;
    }

    public String getTypeimg() {
        return typeimg;
    }

    public void setTypeimg(String typeimg) {
        this.typeimg = typeimg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public String getLinkid() {
        return linkid;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    // Maps the notice type to the adapter's view type; unknown types fall back to 0.
    @Override
    public int getItemType() {
        int itemType = 0;
        // The literal is the receiver of equals, so a null type just fails every test instead of
        // throwing.
        if ("teampush".equals(getType())) {
            itemType = TimeHelperAdapter.TYPE_TEAM;
        } else if ("teampush2".equals(getType())) {
            itemType = TimeHelperAdapter.TYPE_SYSTEM_NOTICE;
        } else if ("useskill".equals(getType())) {
            itemType = TimeHelperAdapter.TYPE_DAILY_MONITOR;
        } else if ("todolist".equals(getType())) {
            itemType = TimeHelperAdapter.TYPE_SCHEDULE;
        } else if ("weather".equals(getType())) {
            itemType = TimeHelperAdapter.TYPE_WEATHER;
        } else if ("holiday".equals(getType()) || "birthday".equals(getType())) {
            itemType = TimeHelperAdapter.TYPE_FESTIVAL;
        }else if ("dailysoup".equals(getType())) {
            itemType = TimeHelperAdapter.TYPE_EVERYDAY;
        } else if ("osteampush".equals(getType())) {
            itemType = TimeHelperAdapter.TYPE_SYSTEM_NOTICE_ALT;
        }else if ("ver02todolist".equals(getType())) {
            itemType = TimeHelperAdapter.TYPE_SCHEDULE_NEW;
        }
        return itemType;
    }
}
