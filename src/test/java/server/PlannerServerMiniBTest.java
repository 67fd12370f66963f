/*
 * Exercises a PlannerServer in process, without HTTP, through its call method. That method takes a
 * form map of service code, JSON payload and session token. JUnit makes a new instance for each
 * test, so each test gets a fresh server and a user registered in @Before. Registering requests an
 * SMS code, reads it back with smsCode, then registers, and the token it stores goes with every
 * later request. call insists on code 200 and unwraps data.result, while reply returns the raw
 * envelope so that failure codes can be asserted.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The replacement server's rules for mini programs: repayment cards, day-record labels and an anniversary's to-do day. */
public class PlannerServerMiniBTest {
    private static final String MOBILE = "13800138001";
    private final PlannerServer server = new PlannerServer();
    /**
     * The token is null until registration finishes, so the two registration requests go without
     * one.
     */
    private String token;

    @Before
    public void register() {
        call(ApiCode.SendMessage, "{\"mobile\":\"" + MOBILE + "\"}");
        // smsCode reads back the code the server generated for this number, so no real message is
        // needed.
        token = call(ApiCode.Register, "{\"mobile\":\"" + MOBILE + "\",\"code\":\"" + server.smsCode(MOBILE)
                + "\",\"password\":\"pw\"}").getAsJsonObject("result").get("token").getAsString();
    }

    private JsonObject reply(ApiCode code, String dataMsg) {
        Map<String, String> form = new HashMap<>();
        form.put("serCode", code.getNo());
        form.put("dataMsg", dataMsg);
        if (token != null) {
            form.put("token", token);
        }
        return server.call(form);
    }

    private JsonObject call(ApiCode code, String dataMsg) {
        JsonObject reply = reply(code, dataMsg);
        // On failure the assertion message is the server's msg field.
        assertEquals(reply.get("msg").getAsString(), "200", reply.get("code").getAsString());
        JsonElement result = reply.getAsJsonObject("data").get("result");
        // Returns null when the result is not an object; tests that only need the call to succeed
        // ignore the return value.
        return result.isJsonObject() ? result.getAsJsonObject() : null;
    }

    @Test
    public void aCardNumberIsMatchedToItsBankAndACardKeepsARepaymentTodo() {
        // A card number with spaces is still matched to its issuing bank.
        assertEquals("招商银行", call(ApiCode.DiscernBankByCardNo, "{\"cardno\":\"6225 7588 1234 5678\"}")
                .getAsJsonObject("bankinfo").get("cardbinname").getAsString());
        // A card number with no known prefix is refused with 500.
        assertEquals("500", reply(ApiCode.DiscernBankByCardNo, "{\"cardno\":\"9999000011112222\"}").get("code").getAsString());

        JsonObject todo = call(ApiCode.AddOrUpdateCreditCard, "{\"bankid\":\"3\",\"accountname\":\"me\",\"cardno\":\"5678\","
                + "\"repaymentday\":\"31\",\"cardtype\":\"1\"}").getAsJsonArray("schedulelist").get(0).getAsJsonObject();
        java.time.LocalDate day = java.time.Instant.ofEpochMilli(todo.get("todotime").getAsLong()).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        // The to-do falls on the 31st, or, in a shorter month, on its last day (adding a day
        // reaches the 1st), as 30 April would.
        assertTrue("the 31st or a shorter month's last day", day.getDayOfMonth() == 31 || day.plusDays(1).getDayOfMonth() == 1);
        assertEquals("a card's to-do has the card type", "5", todo.get("todotype").getAsString());
        assertEquals("a live to-do, as the app makes one", 1, todo.get("delstate").getAsInt());
        JsonObject row = call(ApiCode.QueryRepaymentList, null).getAsJsonArray("bankandloanlist").get(0).getAsJsonObject();
        assertEquals("BANK", row.get("type").getAsString());
        // betweenday is the number of whole days from today's date to the repayment date.
        assertEquals(java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), day), row.get("betweenday").getAsLong());

        call(ApiCode.DeleteCreditCard, "{\"id\":\"" + row.get("id").getAsString() + "\"}");
        assertEquals(0, call(ApiCode.QueryRepaymentList, null).getAsJsonArray("bankandloanlist").size());
        // Deleting the card keeps its to-do row but sets delstate to 0, as records shows.
        assertEquals("its to-do goes to the recycle bin", 0, server.records(MOBILE, "todo").get(0).get("delstate").getAsInt());
    }

    @Test
    public void aDeletedLabelIsGoneFromTheLabelsAndTheRecords() {
        String id = call(ApiCode.AddOrModifyLabel, "{\"tagname\":\"旅行\"}").get("id").getAsString();
        // A second label with the same name is refused with 500.
        assertEquals("500", reply(ApiCode.AddOrModifyLabel, "{\"tagname\":\"旅行\"}").get("code").getAsString());
        call(ApiCode.RecordAdd, "{\"content\":\"海边\",\"recorddate\":" + System.currentTimeMillis()
                + ",\"tagid\":[{\"id\":\"" + id + "\",\"tagname\":\"旅行\"}]}");
        String byLabel = "{\"id\":\"" + id + "\",\"pageSize\":\"10\",\"pageNumber\":\"1\"}";
        assertEquals(1, call(ApiCode.SearchRecordByLabel, byLabel).getAsJsonObject("resultList").get("total").getAsInt());

        call(ApiCode.DeleteLabel, "{\"id\":\"" + id + "\"}");
        assertEquals(0, call(ApiCode.GetMyLabel, null).getAsJsonArray("tagrecordlist").size());
        // The summary view still returns three entries, although the user's own labels are now
        // empty.
        assertEquals(3, call(ApiCode.GetMyLabel, "{\"type\":\"summary\"}").getAsJsonArray("tagrecordlist").size());
        // The record is no longer found through the deleted label.
        assertEquals(0, call(ApiCode.SearchRecordByLabel, byLabel).getAsJsonObject("resultList").get("total").getAsInt());
    }

    @Test
    public void aLunarAnniversarysTodoFallsOnThisYearsDayOfItsLunarDate() {
        // Midnight local time on 1 October 2020, the date the trailing note gives in the lunar
        // calendar.
        long mid = java.time.LocalDate.of(2020, 10, 1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(); // 2020年八月十五
        JsonObject todo = call(ApiCode.MemorialAddOrModified, "{\"name\":\"中秋团圆\",\"anniversary\":" + mid + ",\"islunar\":1}")
                .getAsJsonArray("todolist").get(0).getAsJsonObject();
        com.necer.ncalendar.model.Lunar lunar = new com.necer.ncalendar.model.Lunar();
        // The fields are set directly, so isLeap keeps its default; only the year moves to the
        // current one.
        lunar.lunarYear = java.time.LocalDate.now().getYear();
        lunar.lunarMonth = 8;
        lunar.lunarDay = 15;
        com.necer.ncalendar.model.Solar day = com.necer.ncalendar.utils.LunarCalendarUtils.lunarToSolar(lunar);
        // Comparing local dates avoids failures caused by the time of day.
        assertEquals(java.time.LocalDate.of(day.solarYear, day.solarMonth, day.solarDay), java.time.Instant.ofEpochMilli(
                todo.get("todotime").getAsLong()).atZone(java.time.ZoneId.systemDefault()).toLocalDate());
    }
}
