// Part of the replacement server (PlannerServer, README "Replacement server"): the schedule boards' (quadrant, month, week, focus, notices) operations.
package server;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ScheduleBoardOperations {
    /** The focus screen's backgrounds: plain colours, no pictures (FoucesBgBean). */
    static final String[] FOCUS_COLORS = {"#2B3A55", "#3E6B5A", "#6B4E71"};
    /** The focus timer's rings to download (FoucesRingBean, type "2"), after the app's own four. */
    static final String[][] FOCUS_RINGS = {{"focus_clock", "时钟滴答", "60"}, {"focus_stream", "山间溪流", "120"}, {"focus_cafe", "咖啡馆", "90"}};

    private ScheduleBoardOperations() {
    }

    static void install(PlannerServer s) {
        // Quadrant reminder channels (important3config..important0config: 0 none, 1 system, 2 SMS, 3 phone),
        // as ModifySynchronize keeps them in the user's config; SMS/phone messages left in the profile.
        s.on(ApiCode.QuadrantRingSetting, false, (u, d) -> {
            JsonObject result = new JsonObject();
            for (int i = 3; i >= 0; i--) {
                String key = "important" + i + "config";
                result.addProperty(key, u.config.has(key) ? PlannerServer.str(u.config, key) : "0");
            }
            result.addProperty("msgcount", String.valueOf(PlannerServer.num(u.profile, "msgcount")));
            result.addProperty("friend_sharecode_path", PlannerServer.str(u.profile, "friend_sharecode_path"));
            return result;
        });

        // Focus sessions (专注): backgrounds, an uploaded session, the finish text, statistics.
        s.on(ApiCode.FOUCSBG, false, (u, d) -> {
            JsonArray backgrounds = new JsonArray();
            for (String color : FOCUS_COLORS) {
                JsonObject bg = PlannerServer.map("color", color);
                bg.addProperty("url", "");
                backgrounds.add(bg);
            }
            return backgrounds;
        });
        s.on(ApiCode.FOUCSRING, false, (u, d) -> MiniAOperations.rings(s, FOCUS_RINGS));
        s.on(ApiCode.UserFoucs, false, (u, d) -> {
            JsonObject focus = new JsonObject();
            focus.addProperty("todoid", PlannerServer.str(d, "todoid"));
            focus.addProperty("title", PlannerServer.str(d, "title"));
            focus.addProperty("starttime", PlannerServer.num(d, "starttime"));
            focus.addProperty("endtime", PlannerServer.num(d, "endTime"));
            focus.addProperty("fulltime", PlannerServer.num(d, "fulltime"));
            focus.addProperty("usetime", PlannerServer.num(d, "usetime"));
            focus.addProperty("usercheck", PlannerServer.str(d, "finishstate"));
            return s.store(u, "focus", focus);
        });
        s.on(ApiCode.FoucesFinish, false, (u, d) -> {
            JsonObject today = focusStatics(u, LocalDate.now());
            return PlannerServer.map("text", "今天已专注" + PlannerServer.num(today, "allcount") + "次，共"
                    + PlannerServer.num(today, "sumtime") + "分钟");
        });
        s.on(ApiCode.EveryDayStatics, false, (u, d) -> focusStatics(u, LocalDate.now()));
        s.on(ApiCode.TotalStatics, false, (u, d) -> {
            JsonObject result = focusStatics(u, null);
            Map<LocalDate, JsonArray> days = new TreeMap<>(java.util.Comparator.reverseOrder());
            for (JsonElement focus : result.remove("list").getAsJsonArray()) {
                LocalDate day = PlannerServer.dayOf(PlannerServer.num(focus.getAsJsonObject(), "starttime"));
                days.computeIfAbsent(day, k -> new JsonArray()).add(focus);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<LocalDate, JsonArray> day : days.entrySet()) {
                JsonObject statics = new JsonObject();
                statics.addProperty("daydate", PlannerServer.millis(day.getKey()));
                statics.add("daylist", day.getValue());
                list.add(statics);
            }
            result.add("list", list);
            return result;
        });

        // A sub-item of a plan or parent to-do done from its reminder: that day's plan state.
        s.on(ApiCode.PlanTodoChildPushFinish, false, (u, d) -> {
            JsonObject check = s.sign(u, d, (int) PlannerServer.num(d, "finishstate"));
            if (!PlannerServer.str(d, "subid").isEmpty()) {
                JsonObject checks = new JsonObject();
                checks.addProperty(PlannerServer.str(d, "subid"), PlannerServer.num(d, "finishstate"));
                check.addProperty("todochecks", checks.toString());
            }
            return check;
        });
        // The sub-items of a parent to-do (or plan) shown under its reminder: PushNoticeChildBean.
        s.on(ApiCode.GetChildLIst, false, (u, d) -> {
            long id = PlannerServer.num(d, "id");
            JsonObject parent = u.kind("todo").containsKey(id) ? u.kind("todo").get(id) : u.kind("plan").get(id);
            if (parent == null) {
                throw new PlannerServer.Refusal("500", "数据不存在");
            }
            List<JsonObject> children = new ArrayList<>();
            for (JsonElement son : PlannerServer.array(parent, "sonlist")) {
                children.add(son.getAsJsonObject());
            }
            for (JsonObject todo : u.kind("todo").values()) {
                if (PlannerServer.num(todo, "parenttodoid") == id && !children.contains(todo)) {
                    children.add(todo);
                }
            }
            JsonArray sublist = new JsonArray();
            for (JsonObject child : children) {
                JsonObject row = new JsonObject();
                row.addProperty("id", PlannerServer.num(child, "id"));
                row.addProperty("title", PlannerServer.str(child, "title"));
                row.addProperty("todotime", PlannerServer.num(child, "todotime"));
                row.addProperty("finishstate", PlannerServer.num(child, "finishstate"));
                sublist.add(row);
            }
            return PlannerServer.list("sublist", sublist);
        });
    }

    /** FoucesStaticBean of one day (all days when day is null): sessions, finished ones, minutes. */
    static JsonObject focusStatics(PlannerServer.Account user, LocalDate day) {
        JsonArray list = new JsonArray();
        long finished = 0;
        long minutes = 0;
        for (JsonObject focus : user.kind("focus").values()) {
            if (day == null || day.equals(PlannerServer.dayOf(PlannerServer.num(focus, "starttime")))) {
                list.add(focus.deepCopy());
                finished += "1".equals(PlannerServer.str(focus, "usercheck")) ? 1 : 0;
                minutes += PlannerServer.num(focus, "usetime");
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("allcount", list.size());
        result.addProperty("checkcount", finished);
        result.addProperty("sumtime", minutes);
        result.add("list", list);
        return result;
    }
}
