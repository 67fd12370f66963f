// Part of the replacement server (PlannerServer, README "Replacement server"): adding and editing schedules' operations.
package server;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ScheduleAddOperations {
    /** Reminder choices, as minutes before the time (the app reads "0" as on time, "-1" as a set time). */
    static final long[] REMIND_MINUTES = {0, 5, 15, 30, 60, 1440};
    /** Words that the add screen's chips offer, in the order a sentence is typed: day, part of day, hour. */
    static final String[][] SUGGESTIONS = {{"今天", "明天", "后天", "下周一", "下个月"}, {"上午", "中午", "下午", "晚上"},
            {"8点", "10点", "3点", "7点"}};
    /** The routine reminders' icons ("dailyplanlogo"): code and title; the image is named by the code. */
    static final String[][] ROUTINE_LOGOS = {{"rc_getup", "起床"}, {"rc_water", "喝水"}, {"rc_meal", "吃饭"},
            {"rc_sport", "运动"}, {"rc_read", "阅读"}, {"rc_medicine", "吃药"}, {"rc_rest", "休息"}, {"rc_sleep", "睡觉"}};

    private ScheduleAddOperations() {
    }

    static void install(PlannerServer s) {
        // The option dictionaries (OptionMenuBean code, value, remark) by "dictcode": reminders, and
        // the routine icons (HealthImage code, colorimg).
        s.on(ApiCode.OptionMenu, false, (u, d) -> {
            JsonArray options = new JsonArray();
            if (PlannerServer.str(d, "dictcode").startsWith("remindtime")) {
                for (long minutes : REMIND_MINUTES) {
                    options.add(option(String.valueOf(minutes), remindText(minutes)));
                }
            } else if ("dailyplanlogo".equals(PlannerServer.str(d, "dictcode"))) {
                for (String[] logo : ROUTINE_LOGOS) {
                    JsonObject icon = option(logo[0], logo[1]);
                    icon.addProperty("colorimg", s.icon(logo[0]));
                    icon.addProperty("grayimg", s.icon(logo[0]));
                    options.add(icon);
                }
            } else if ("traveltype".equals(PlannerServer.str(d, "dictcode"))) {
                // The travel list's ways of travel; the first is the default (defvalue "1").
                for (String way : new String[]{"飞机", "火车", "自驾", "大巴", "轮船"}) {
                    JsonObject option = option(String.valueOf(options.size() + 1), way);
                    option.addProperty("defvalue", options.size() == 0 ? "1" : "0");
                    options.add(option);
                }
            }
            return options;
        });
        // The add screens' examples (OptionMenuList): the user's own recent schedules, then to-dos.
        s.on(ApiCode.OptionMenuNewInterface, false, (u, d) -> {
            JsonObject lists = new JsonObject();
            lists.add("list1", recentTitles(u, "s"));
            lists.add("list2", recentTitles(u, "t"));
            return lists;
        });
        // Chips to go on with the typed text: the next kind of time word that it lacks.
        s.on(ApiCode.SimpleTextSuggest, false, (u, d) -> {
            String text = PlannerServer.str(d, "text");
            JsonArray chips = new JsonArray();
            for (String[] kind : SUGGESTIONS) {
                boolean has = kind == SUGGESTIONS[2] && text.contains("点");
                for (String word : kind) {
                    has |= text.contains(word);
                }
                if (!has) {
                    for (String word : kind) {
                        chips.add(option(word, word));
                    }
                    break;
                }
            }
            return chips;
        });
        // One occurrence of a plan changed (PlanScheduleBean): the plan's own fields and subtasks,
        // and the occurrence's (planextra, keyed by plan, block, date and time of the occurrence).
        s.on(ApiCode.PlanScheduleChange, false, (u, d) -> {
            JsonObject plan = s.existing(u, "plan", PlannerServer.map("id", PlannerServer.str(d, "planid")));
            for (String key : new String[]{"title", "shorttitle", "importance", "todoclassifyid"}) {
                if (d.has(key)) {
                    plan.add(key, d.get(key));
                }
            }
            changeSubtasks(s, plan, d);
            s.store(u, "plan", plan);
            JsonObject extra = null;
            for (JsonObject kept : u.kind("planextra").values()) {
                if (PlannerServer.num(kept, "planid") == PlannerServer.num(plan, "id")
                        && PlannerServer.str(kept, "blockid").equals(PlannerServer.str(d, "blockid"))
                        && PlannerServer.str(kept, "tododate").equals(PlannerServer.str(d, "tododate"))
                        && PlannerServer.str(kept, "todotime").equals(PlannerServer.str(d, "todotime"))) {
                    extra = kept;
                }
            }
            if (extra == null) {
                extra = new JsonObject();
                extra.addProperty("planid", PlannerServer.num(plan, "id"));
                extra.addProperty("tododate", PlannerServer.num(d, "tododate"));
                extra.add("todotime", d.get("todotime"));
                extra.add("blockid", d.get("blockid"));
            }
            for (String key : new String[]{"address", "province", "city", "area", "aheadtype", "calltype", "picinfo",
                    "remark", "lng", "lat", "newtododate", "newtodotime"}) {
                if (d.has(key)) {
                    extra.add(key, d.get(key));
                }
            }
            JsonObject result = new JsonObject();
            result.add("plandata", plan);
            result.add("operationdata", s.store(u, "planextra", extra));
            for (JsonObject check : u.kind("planstate").values()) {
                if (PlannerServer.num(check, "planid") == PlannerServer.num(plan, "id")
                        && PlannerServer.str(check, "checkday").equals(PlannerServer.str(d, "tododate"))) {
                    result.add("checkdata", check);
                }
            }
            return result;
        });
    }

    static JsonObject option(String code, String value) {
        JsonObject option = new JsonObject();
        option.addProperty("code", code);
        option.addProperty("value", value);
        option.addProperty("remark", value);
        return option;
    }

    static String remindText(long minutes) {
        return minutes == 0 ? "准时提醒" : minutes < 60 ? "提前" + minutes + "分钟"
                : minutes < 1440 ? "提前" + minutes / 60 + "小时" : "提前" + minutes / 1440 + "天";
    }

    /** The titles of the user's latest to-dos of one type, newest first, each once, at most five. */
    static JsonArray recentTitles(PlannerServer.Account user, String type) {
        List<JsonObject> todos = new ArrayList<>(user.kind("todo").values());
        todos.sort((a, b) -> Long.compare(PlannerServer.num(b, "createtime"), PlannerServer.num(a, "createtime")));
        List<String> titles = new ArrayList<>();
        JsonArray options = new JsonArray();
        for (JsonObject todo : todos) {
            String title = PlannerServer.str(todo, "title");
            if (type.equals(PlannerServer.str(todo, "todosubtype")) && PlannerServer.num(todo, "delstate") > 0
                    && !title.isEmpty() && !titles.contains(title) && titles.size() < 5) {
                titles.add(title);
                options.add(option(String.valueOf(titles.size()), title));
            }
        }
        return options;
    }

    /** sonupdatelist: subtasks changed (by subid) or added; sondeletelist: subtasks gone. */
    static void changeSubtasks(PlannerServer s, JsonObject plan, JsonObject d) {
        JsonArray sons = PlannerServer.array(plan, "sonlist");
        for (JsonElement change : PlannerServer.array(d, "sonupdatelist")) {
            JsonObject son = null;
            for (JsonElement kept : sons) {
                if (PlannerServer.str(kept.getAsJsonObject(), "subid").equals(PlannerServer.str(change.getAsJsonObject(), "subid"))) {
                    son = kept.getAsJsonObject();
                }
            }
            if (son == null) {
                son = new JsonObject();
                son.addProperty("subid", String.valueOf(s.nextId++));
                sons.add(son);
            }
            PlannerServer.merge(son, change.getAsJsonObject()).addProperty("planid", PlannerServer.num(plan, "id"));
        }
        for (JsonElement gone : PlannerServer.array(d, "sondeletelist")) {
            for (int i = sons.size() - 1; i >= 0; i--) {
                if (PlannerServer.str(sons.get(i).getAsJsonObject(), "subid").equals(PlannerServer.str(gone.getAsJsonObject(), "subid"))) {
                    sons.remove(i);
                }
            }
        }
        plan.add("sonlist", sons);
    }
}
