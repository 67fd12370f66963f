// Part of the replacement server (PlannerServer, README "Replacement server"): the mine and settings' operations.
package server;

import static server.PlannerServer.array;
import static server.PlannerServer.list;
import static server.PlannerServer.map;
import static server.PlannerServer.merge;
import static server.PlannerServer.millis;
import static server.PlannerServer.num;
import static server.PlannerServer.str;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

final class MineOperations {
    /** The server's goods catalogue for travel lists: section, then its goods. */
    static final String[][] GOODS = {
            {"证件", "身份证", "护照", "驾驶证", "车票"},
            {"衣物", "外套", "内衣", "袜子", "睡衣"},
            {"洗漱", "牙刷", "牙膏", "毛巾", "洗面奶"},
            {"电子", "手机", "充电器", "耳机", "充电宝"},
    };
    /** The goods a new travel list starts with until the user picks others. */
    static final String[] DEFAULT_GOODS = {"身份证", "手机", "充电器", "牙刷"};
    /** Reminders a travel list offers by default: amount before the trip and its unit (minutes). */
    static final int[][] TRAVEL_AHEAD = {{1, 24 * 60}, {2, 60}};
    /** The finish sounds the server offers: code and title. */
    static final String[][] FINISH_RINGS = {{"bell", "清脆铃声"}, {"drop", "水滴"}, {"cheer", "欢呼"}};
    /** Export types: type, title, record kind. */
    static final String[][] EXPORTS = {{"s", "日程"}, {"t", "清单"}, {"c", "日总结"}};

    private MineOperations() {
    }

    static void install(PlannerServer s) {
        travel(s);
        backup(s);
        settings(s);
        account(s);
    }

    // ------------------------------------------------------------------------ travel lists

    static void travel(PlannerServer s) {
        s.on(ApiCode.TravelList, false, (u, d) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject travel : u.kind("travel").values()) {
                JsonObject row = travel.deepCopy();
                row.remove("taglist");
                row.remove("timelist");
                row.addProperty("spectitle", str(travel, "title"));
                rows.add(row);
            }
            // checked lists after the open ones, each by trip time
            rows.sort((a, b) -> str(a, "usercheck").equals(str(b, "usercheck"))
                    ? Long.compare(num(a, "todotime"), num(b, "todotime")) : str(a, "usercheck").compareTo(str(b, "usercheck")));
            JsonObject page = map("pageSize", String.valueOf(Math.max(1, rows.size())));
            return PlannerServer.paged(rows, page);
        });
        s.on(ApiCode.TravelListDetail, false, (u, d) -> s.existing(u, "travel", d));
        s.on(ApiCode.TravelListStatus, false, (u, d) -> {
            JsonObject travel = s.existing(u, "travel", d);
            travel.addProperty("usercheck", str(d, "usercheck"));
            return map("id", str(travel, "id"));
        });
        s.on(ApiCode.TravelListAdd, false, (u, d) -> {
            if (str(d, "title").isEmpty()) {
                throw new PlannerServer.Refusal("500", "目的地不能为空");
            }
            JsonObject travel = num(d, "id") > 0 ? merge(s.existing(u, "travel", d), d) : d;
            if (!travel.has("usercheck")) {
                travel.addProperty("usercheck", "0");
            }
            s.store(u, "travel", travel);
            return map("id", str(travel, "id"));
        });
        s.on(ApiCode.AllGoods, false, (u, d) -> {
            JsonArray sections = new JsonArray();
            JsonArray own = new JsonArray();
            for (JsonObject goods : u.kind("goods").values()) {
                own.add(goods);
            }
            if (own.size() > 0) {
                JsonObject section = map("typename", "自定义");
                section.add("taglist", own);
                sections.add(section);
            }
            for (String[] type : GOODS) {
                JsonArray goods = new JsonArray();
                for (int i = 1; i < type.length; i++) {
                    goods.add(catalogGoods(type[i]));
                }
                JsonObject section = map("typename", type[0]);
                section.add("taglist", goods);
                sections.add(section);
            }
            return sections;
        });
        s.on(ApiCode.GetCurrentGoods, false, (u, d) -> {
            JsonArray current = new JsonArray();
            for (String[] type : GOODS) {
                for (int i = 1; i < type.length; i++) {
                    if ("1".equals(str(catalogGoods(type[i]), "usercheck"))) {
                        current.add(catalogGoods(type[i]));
                    }
                }
            }
            for (JsonObject goods : u.kind("goods").values()) {
                current.add(goods);
            }
            return current;
        });
        s.on(ApiCode.GoodsAdd, false, (u, d) -> {
            String name = str(d, "tagname").trim();
            if (name.isEmpty()) {
                throw new PlannerServer.Refusal("500", "无法添加空白物品");
            }
            for (JsonObject goods : u.kind("goods").values()) {
                if (name.equals(str(goods, "tagname"))) {
                    return goods;
                }
            }
            JsonObject goods = map("tagname", name);
            goods.addProperty("type", "0");
            goods.addProperty("usercheck", "1");
            s.store(u, "goods", goods);
            goods.addProperty("id", String.valueOf(num(goods, "id")));
            goods.addProperty("tagid", str(goods, "id"));
            return goods;
        });
        s.on(ApiCode.GoodsDelete, false, (u, d) -> {
            if (u.kind("goods").remove(num(d, "id")) == null) {
                throw new PlannerServer.Refusal("500", "数据不存在");
            }
            return map("id", str(d, "id"));
        });
        s.on(ApiCode.GetTravelTime, false, (u, d) -> {
            long trip = num(d, "config");
            JsonArray times = new JsonArray();
            for (int[] ahead : TRAVEL_AHEAD) {
                long at = trip - ahead[0] * ahead[1] * 60_000L;
                if (at > System.currentTimeMillis()) {
                    JsonObject time = new JsonObject();
                    time.addProperty("count", ahead[0]);
                    time.addProperty("counttype", ahead[1] == 60 ? "小时" : "天");
                    time.addProperty("aheadtime", at);
                    time.addProperty("onoff", "1");
                    times.add(time);
                }
            }
            return times;
        });
    }

    /** A catalogue goods: checked when it is one a new list starts with. */
    static JsonObject catalogGoods(String name) {
        JsonObject goods = map("id", "tag" + name.hashCode());
        goods.addProperty("tagname", name);
        goods.addProperty("type", "1");
        boolean picked = java.util.Arrays.asList(DEFAULT_GOODS).contains(name);
        goods.addProperty("usercheck", picked ? "1" : "0");
        return goods;
    }

    // ------------------------------------------------------------------ backup and export

    static void backup(PlannerServer s) {
        DateTimeFormatter stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        s.on(ApiCode.GetLastSyncTime, false, (u, d) -> {
            JsonObject last = null;
            for (JsonObject sync : u.kind("sync").values()) {
                last = sync;
            }
            return last == null ? new JsonObject() : map("synstime", str(last, "synstime"));
        });
        s.on(ApiCode.AddSyncTime, false, (u, d) -> {
            JsonObject sync = map("synstime", LocalDateTime.now().format(stamp));
            s.store(u, "sync", sync);
            return map("synstime", str(sync, "synstime"));
        });
        s.on(ApiCode.BackupExportAvailable, false, (u, d) -> {
            JsonArray buttons = new JsonArray();
            for (String[] export : EXPORTS) {
                JsonObject button = map("type", export[0]);
                button.addProperty("title", export[1]);
                // 同一类型, 1个月只能导出1次: a type this user exported this calendar month is not enabled.
                boolean sent = u.kind("export").values().stream().anyMatch(e -> export[1].equals(str(e, "title"))
                        && PlannerServer.dayOf(num(e, "createtime")).withDayOfMonth(1).equals(LocalDate.now().withDayOfMonth(1)));
                button.addProperty("enabled", exportTimes(u, export[0]).isEmpty() || sent ? 0 : 1);
                buttons.add(button);
            }
            return list("exportbuttons", buttons);
        });
        s.on(ApiCode.BackupExportDateList, false, (u, d) -> {
            TreeSet<Long> times = new TreeSet<>(exportTimes(u, str(d, "type")));
            JsonObject dates = new JsonObject();
            JsonArray months = new JsonArray();
            if (!times.isEmpty()) {
                dates.add("daterange", range(str(d, "type"), times.first(), times.last()));
                TreeSet<LocalDate> firsts = new TreeSet<>();
                times.forEach(t -> firsts.add(PlannerServer.dayOf(t).withDayOfMonth(1)));
                for (LocalDate first : firsts.descendingSet()) {
                    months.add(range(str(d, "type"), millis(first), millis(first.plusMonths(1)) - 1));
                }
            }
            dates.add("datelist", months);
            return dates;
        });
        s.on(ApiCode.HasExportDataOrNot, false, (u, d) -> {
            long from = num(d, "begintime");
            long to = num(d, "endtime");
            boolean any = exportTimes(u, str(d, "type")).stream().anyMatch(t -> t >= from && t <= to);
            return map("hasData", any ? "1" : "0");
        });
        s.on(ApiCode.BackupExportConfirm, false, (u, d) -> {
            String email = str(d, "email");
            if (email.isEmpty()) {
                throw new PlannerServer.Refusal("500", "请先绑定邮箱");
            }
            JsonArray items = array(d, "typeitems");
            if (items.size() == 0) {
                throw new PlannerServer.Refusal("500", "请选择要导出的数据");
            }
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                JsonObject export = new JsonObject();
                for (String[] type : EXPORTS) {
                    if (type[0].equals(str(item, "type"))) {
                        export.addProperty("title", type[1]);
                    }
                }
                // "21": sent (the history counts only this status as done).
                export.addProperty("status", "21");
                export.addProperty("begintime", num(item, "begintime"));
                export.addProperty("endtime", num(item, "endtime"));
                export.addProperty("email", email);
                s.store(u, "export", export);
            }
            return map("count", String.valueOf(items.size()));
        });
        s.on(ApiCode.BackupExportHistory, false, (u, d) -> {
            List<JsonObject> rows = new ArrayList<>(u.kind("export").values());
            java.util.Collections.reverse(rows);
            return list("exporthistorylist", PlannerServer.array(rows));
        });
    }

    /** The times of the user's records of an export type: schedules, list to-dos or day summaries. */
    static List<Long> exportTimes(PlannerServer.Account u, String type) {
        List<Long> times = new ArrayList<>();
        if ("c".equals(type)) {
            u.kind("record").values().forEach(r -> times.add(num(r, "recorddate")));
        } else {
            for (JsonObject todo : u.kind("todo").values()) {
                if (num(todo, "delstate") != -1 && ("s".equals(type) == "s".equals(str(todo, "todotype")))) {
                    times.add(num(todo, "todotime") > 0 ? num(todo, "todotime") : num(todo, "createtime"));
                }
            }
        }
        return times;
    }

    static JsonObject range(String type, long from, long to) {
        JsonObject range = map("type", type);
        range.addProperty("begintime", from);
        range.addProperty("endtime", to);
        return range;
    }

    // ----------------------------------------------------------------- settings and sounds

    static void settings(PlannerServer s) {
        s.on(ApiCode.ProgramSettingShow, false, (u, d) -> {
            JsonObject shown = new JsonObject();
            for (String key : new String[]{"holidayview", "guessyouwant", "clockviewday", "alltodoaheadtype"}) {
                if (u.config.has(key) && u.config.get(key).isJsonPrimitive()) {
                    shown.add(key, u.config.get(key));
                }
            }
            return shown;
        });
        s.on(ApiCode.ProgramSettingModifyNew, false, (u, d) -> {
            merge(u.config, d);
            JsonArray plans = new JsonArray();
            for (JsonObject plan : u.kind("plan").values()) {
                if (num(plan, "delstate") != -1) {
                    plans.add(plan);
                }
            }
            return list("planlist", plans);
        });
        s.on(ApiCode.FINISHRING, false, (u, d) -> {
            JsonArray rings = new JsonArray();
            for (String[] ring : FINISH_RINGS) {
                JsonObject row = map("code", ring[0]);
                row.addProperty("title", ring[1]);
                row.addProperty("type", "finish");
                row.addProperty("url", s.url() + "/ring/" + ring[0] + ".mp3");
                row.addProperty("seconds", "2");
                rings.add(row);
            }
            return rings;
        });
        s.on(ApiCode.GetWeixinSetting, false, (u, d) -> {
            JsonObject setting = new JsonObject();
            setting.addProperty("wxbind", "1".equals(str(u.profile, "wxbind")) ? "1" : "0");
            setting.addProperty("wxconcerns", "1".equals(str(u.profile, "wxconcerns")) ? "1" : "0");
            setting.addProperty("nickname", str(u.profile, "wxnickname"));
            setting.addProperty("pushswitchwx", u.config.has("pushswitchwx") ? str(u.config, "pushswitchwx") : "0");
            setting.addProperty("msgcount", msgcount(u));
            setting.addProperty("enable", "1");
            return setting;
        });
        s.on(ApiCode.ModifyWeixinSetting, false, (u, d) -> {
            u.config.addProperty("pushswitchwx", str(d, "pushswitchwx"));
            return new JsonObject();
        });
        s.on(ApiCode.FourXiangxianSetting, false, (u, d) -> {
            JsonObject notice = u.config.has("notice" + str(d, "type"))
                    ? u.config.getAsJsonObject("notice" + str(d, "type")).deepCopy() : new JsonObject();
            notice.addProperty("msgcount", msgcount(u));
            notice.addProperty("friend_sharecode_path", s.url() + "/share/" + u.usercode); // 获取条数: the invite page
            return notice;
        });
        s.on(ApiCode.FourXiangxianModify, false, (u, d) -> {
            JsonObject notice = new JsonObject();
            for (String key : new String[]{"important0config", "important1config", "important2config", "important3config"}) {
                notice.addProperty(key, "1".equals(str(d, key)) ? "1" : "0");
            }
            u.config.add("notice" + str(d, "type"), notice);
            return new JsonObject();
        });
        s.on(ApiCode.FeedBack, false, (u, d) -> {
            if (str(d, "content").trim().isEmpty()) {
                throw new PlannerServer.Refusal("500", "反馈内容不能为空");
            }
            JsonObject feedback = s.store(u, "feedback", d);
            return map("id", String.valueOf(num(feedback, "id")));
        });
        // No newer build is published on this server: every version sent is the latest.
        s.on(ApiCode.CheckAppUpdate, true, (u, d) -> {
            JsonObject update = map("needupdate", "2");
            update.addProperty("versioncode", str(d, "versioncode"));
            return update;
        });
    }

    /** Phone/SMS reminders left: paid for, so none unless bought. */
    static String msgcount(PlannerServer.Account u) {
        return u.config.has("msgcount") ? str(u.config, "msgcount") : "0";
    }

    // ----------------------------------------------------- phone, email, password, WeChat

    static void account(PlannerServer s) {
        s.on(ApiCode.SendEmailCode, false, (u, d) -> {
            String email = str(d, "email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new PlannerServer.Refusal("500", "邮箱格式错误");
            }
            s.smsCodes.put(email, String.format("%04d", s.random.nextInt(10_000)));
            return new JsonObject();
        });
        s.on(ApiCode.EmailCodeNoCaozuo, false, (u, d) -> {
            s.takeCode(str(d, "email"), str(d, "code"));
            return new JsonObject();
        });
        s.on(ApiCode.EmailCodeBand, false, (u, d) -> {
            s.takeCode(str(d, "email"), str(d, "code"));
            u.profile.addProperty("email", str(d, "email"));
            return map("email", str(d, "email"));
        });
        s.on(ApiCode.MobileIdentifyNoCaozuo, false, (u, d) -> {
            s.takeCode(str(d, "mobile"), str(d, "code"));
            return new JsonObject();
        });
        s.on(ApiCode.MobileIdentifyAndBand, false, (u, d) -> {
            String mobile = str(d, "mobile");
            if (s.accountsByMobile.containsKey(mobile)) {
                throw new PlannerServer.Refusal("500", "该手机号已注册");
            }
            s.takeCode(mobile, str(d, "code"));
            s.accountsByMobile.remove(u.mobile);
            u.profile.addProperty("oldmobile", mobile);
            u.mobile = mobile;
            u.profile.addProperty("mobile", mobile);
            s.accountsByMobile.put(mobile, u);
            JsonObject changed = map("mobile", mobile);
            changed.addProperty("oldmobile", str(u.profile, "oldmobile"));
            return changed;
        });
        s.on(ApiCode.ModifyLoginPass, false, (u, d) -> {
            if (!u.password.equals(str(d, "oldpassword"))) {
                throw new PlannerServer.Refusal("500", "原密码错误");
            }
            u.password = str(d, "newpassword");
            return new JsonObject();
        });
        // WeChat sign-in is a host service: the code is taken as the device's WeChat account (its id
        // and name, as WeixinLogin takes it), which has not followed the public account.
        s.on(ApiCode.WeixinBand, false, (u, d) -> {
            if (str(d, "code").isEmpty()) {
                throw new PlannerServer.Refusal("500", "微信授权失败");
            }
            s.boundIds.put("wx:" + str(d, "code"), u);
            u.profile.addProperty("wxnickname", str(d, "code"));
            u.profile.addProperty("wxbind", "1");
            u.profile.addProperty("wxconcerns", "0");
            return map("wxconcerns", "0");
        });
        s.on(ApiCode.UnBandWeixin, false, (u, d) -> {
            if (!"1".equals(str(u.profile, "wxbind"))) {
                throw new PlannerServer.Refusal("500", "未绑定微信");
            }
            u.profile.addProperty("wxbind", "0");
            u.profile.remove("wxnickname");
            s.boundIds.entrySet().removeIf(e -> e.getKey().startsWith("wx:") && e.getValue() == u);
            u.config.addProperty("pushswitchwx", "0");
            return new JsonPrimitive("解绑成功");
        });
    }
}
