/*
 * Binds little-program entries to a grid item, showing the name text and an icon resource, and
 * supplies two starting lists. One is built from a fixed code and name table. The other is saved
 * in UserPrefs as JSON. getSavedPrograms returns null rather than an empty list, so a single null
 * check covers a missing, blank, unparsable or empty saved list and lets a caller fall back to
 * createDefaultPrograms.
 */
package com.calvovo.smarttool.ui.main.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.LittleProgram;
import com.calvovo.smarttool.prefs.UserPrefs;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页下拉头部的小程序条: one icon and name per program.
 */
public class LittleProgramAdapter extends BaseQuickAdapter<LittleProgram.SapplistBean, BaseViewHolder> {

    /** The built-in programs, code and name, in the order they are shown. */
    private static final String[][] DEFAULT_PROGRAMS = {
            {"focuslog", "专注"}, {"dailyrecord", "日总结"}, {"clock", "闹钟"}, {"calender", "万年历"},
            {"birthday", "生日"}, {"bigaunt", "大姨妈"}, {"weather", "天气"}, {"bookkeep", "记账"},
            {"anniversary", "纪念日"}, {"countdown", "倒数日"}, {"creditcard", "信用卡还款"}};

    public LittleProgramAdapter(List<LittleProgram.SapplistBean> data) {
        super(R.layout.item_home_little_program, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LittleProgram.SapplistBean item) {
        holder.setText(R.id.tv_name, item.getAppname());
        holder.setImageResource(R.id.im_image, item.getImageRes());
    }

    /**
     * Each call builds new beans, so a caller can edit the returned list without touching the
     * table. Only code and name are set, in table order; for example, the first bean gets the code
     * "focuslog".
     */
    public static List<LittleProgram.SapplistBean> createDefaultPrograms() {
        List<LittleProgram.SapplistBean> programs = new ArrayList<>();
        for (String[] program : DEFAULT_PROGRAMS) {
            LittleProgram.SapplistBean bean = new LittleProgram.SapplistBean();
            bean.setAppcode(program[0]);
            bean.setAppname(program[1]);
            programs.add(bean);
        }
        return programs;
    }

    /**
     * The list saved in UserPrefs, or null when it is empty or cannot be read.
     */
    public static List<LittleProgram.SapplistBean> getSavedPrograms() {
        String json = UserPrefs.getDefaultInstance().getLittleProgramNew();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass carries the List<SapplistBean> element type to
            // fromJson at runtime, which a raw List class cannot do.
            List<LittleProgram.SapplistBean> programs = JsonUtils.getInstance().getConverter()
                    .fromJson(json, new TypeToken<List<LittleProgram.SapplistBean>>() {
                    }.getType());
            return programs == null || programs.isEmpty() ? null : programs;
        } catch (RuntimeException e) {
            // Malformed JSON surfaces as an unchecked parse exception. Catching RuntimeException
            // turns that into null, the same result as an empty list.
            return null;
        }
    }
}
