/*
 * Runs a PlannerServer on a free port for each test and talks to it through real HTTP POSTs to
 * /api/livelihood. Requests are form-encoded with serCode, an optional token and an optional JSON
 * dataMsg. Each reply is parsed as a JSON envelope whose code field carries the outcome, such as
 * 200, 500, 532 or 401. register walks through the SMS-code flow and returns the session token,
 * which the session and history tests then use. start in @Before and stop in @After give each test
 * its own server and port.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The replacement server's account and session rules that login, register and sync rest on. */
public class PlannerServerTest {
    private static final String MOBILE = "13800138000";
    private PlannerServer server;

    @Before
    public void start() throws Exception {
        server = new PlannerServer();
        // Port 0 lets the system pick a free port, and url() then reports the address actually
        // bound.
        server.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject post(ApiCode code, String token, String dataMsg) throws Exception {
        // A null token or payload is left out of the form entirely rather than sent empty;
        // URL-encoding keeps the JSON braces and quotes intact.
        String body = "serCode=" + code.getNo()
                + (token == null ? "" : "&token=" + URLEncoder.encode(token, "UTF-8"))
                + (dataMsg == null ? "" : "&dataMsg=" + URLEncoder.encode(dataMsg, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/livelihood").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the stream ends the request body before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            // InputStream.transferTo requires Java 9 or later.
            in.transferTo(answer);
        }
        return new JsonParser().parse(answer.toString("UTF-8")).getAsJsonObject();
    }

    private String register(String password) throws Exception {
        post(ApiCode.SendMessage, null, "{\"mobile\":\"" + MOBILE + "\",\"type\":\"3\"}");
        JsonObject reply = post(ApiCode.Register, null, "{\"mobile\":\"" + MOBILE + "\",\"code\":\""
                + server.smsCode(MOBILE) + "\",\"password\":\"" + password + "\"}");
        assertEquals("200", reply.get("code").getAsString());
        // Over HTTP the token sits at data.result.result.token.
        return reply.getAsJsonObject("data").getAsJsonObject("result").getAsJsonObject("result").get("token").getAsString();
    }

    @Test
    public void registerNeedsTheSentCodeAndLoginTheRightPassword() throws Exception {
        post(ApiCode.SendMessage, null, "{\"mobile\":\"" + MOBILE + "\"}");
        // A code that does not match the one sent is refused with 500.
        assertEquals("500", post(ApiCode.Register, null,
                "{\"mobile\":\"" + MOBILE + "\",\"code\":\"x\",\"password\":\"secret1\"}").get("code").getAsString());
        register("secret1");
        // A successful registration uses up the code, so none is left stored.
        assertNull("a code is used once", server.smsCode(MOBILE));
        // A registered number is reported as "old" from then on.
        assertEquals("old", post(ApiCode.Newuserjudgment, null, "{\"mobile\":\"" + MOBILE + "\"}")
                .getAsJsonObject("data").getAsJsonObject("result").get("type").getAsString());

        assertEquals("500", post(ApiCode.UserLogin, null,
                "{\"mobile\":\"" + MOBILE + "\",\"password\":\"wrong\",\"type\":\"1\"}").get("code").getAsString());
        // An unknown number gets 532, a different code from the 500 for a wrong password.
        assertEquals("532", post(ApiCode.UserLogin, null,
                "{\"mobile\":\"13900000000\",\"password\":\"secret1\",\"type\":\"1\"}").get("code").getAsString());
        JsonObject login = post(ApiCode.UserLogin, null,
                "{\"mobile\":\"" + MOBILE + "\",\"password\":\"secret1\",\"type\":\"1\"}");
        assertEquals("200", login.get("code").getAsString());
        // A successful login carries a uniquekey.
        assertNotNull(login.getAsJsonObject("data").getAsJsonObject("result").getAsJsonObject("result").get("uniquekey"));
    }

    @Test
    public void userOperationsNeedALiveSession() throws Exception {
        // Requests with no token, or with an unknown token, both get 401.
        assertEquals("401", post(ApiCode.GetUserConfigMessage, null, null).get("code").getAsString());
        assertEquals("401", post(ApiCode.AddTodoData, "made-up", "{\"title\":\"t\"}").get("code").getAsString());
        String token = register("secret1");
        assertEquals("200", post(ApiCode.AddTodoData, token, "{\"title\":\"t\"}").get("code").getAsString());
        // Logging out ends the session, so the same token is rejected afterwards.
        post(ApiCode.UserLoginOut, token, null);
        assertEquals("401", post(ApiCode.GetUserConfigMessage, token, null).get("code").getAsString());
    }

    @Test
    public void historyIsCountedAndPagedByChangeTime() throws Exception {
        String token = register("secret1");
        // The time is taken before any adds, so the window covers every to-do made below by its
        // change time.
        long before = System.currentTimeMillis();
        // One row more than a page holds gives two pages, the second holding exactly one row.
        for (int i = 0; i < PlannerServer.PAGE_SIZE + 1; i++) {
            post(ApiCode.AddTodoData, token, "{\"title\":\"t" + i + "\"}");
        }
        // The JSON is left unclosed so that each query can append its own fields and the closing
        // brace.
        String window = "{\"starttime\":\"" + before + "\",\"endtime\":\"" + System.currentTimeMillis() + "\",\"minimize\":\"0\"";
        JsonObject scale = post(ApiCode.QueryTodoTotalScale, token, window + "}").getAsJsonObject("data").getAsJsonObject("result");
        assertEquals(PlannerServer.PAGE_SIZE + 1, scale.get("rowcount").getAsInt());
        assertEquals(2, scale.get("pagecount").getAsInt());
        JsonObject page2 = post(ApiCode.PullTodoDatas, token, window + ",\"pagenumber\":\"2\"}")
                .getAsJsonObject("data").getAsJsonObject("result");
        assertEquals(1, page2.getAsJsonArray("records").size());
        // A start time one second in the future, with no end time, matches no rows.
        assertEquals(0, post(ApiCode.QueryTodoTotalScale, token, "{\"starttime\":\"" + (System.currentTimeMillis() + 1000) + "\"}")
                .getAsJsonObject("data").getAsJsonObject("result").get("rowcount").getAsInt());
    }
}
