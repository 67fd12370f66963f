/*
 * Drives RetrofitClient and CacheInterceptor against an HttpServer on the loopback interface.
 * Every request stores its body in receivedBody, and a body that contains "fail" gets status 500
 * with the same JSON. call builds a service through RetrofitClient and an anonymous BaseApi that
 * points at the server, posts a form, and waits until the subscriber fills outcome. The cache
 * tests put the interceptor into a plain OkHttpClient and read receivedBody to see whether a
 * request reached the server.
 */
package com.calvovo.library.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calvovo.library.net.base.BaseApi;
import com.calvovo.library.net.cache.CacheInterceptor;
import com.calvovo.library.net.error.NetErrors;
import com.calvovo.library.net.models.BaseResultList;
import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** A service method returning ApiObservable, built by RetrofitClient, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    interface Service {
        @FormUrlEncoded
        @POST("/api")
        ApiObservable<BaseResultList<String, String>> post(@FieldMap Map<String, String> params);
    }

    private HttpServer server;
    /**
     * Volatile because the server thread writes the body and the test thread reads it.
     */
    private volatile String receivedBody;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            receivedBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A match anywhere in the body counts, for example action=fail.
            boolean fail = receivedBody.contains("fail");
            byte[] body = ("{\"responseCode\":\"200\",\"responseDesc\":\"ok\",\"result\":\"r\","
                    + "\"resultList\":{\"pageNumber\":1,\"pageSize\":2,\"total\":3,\"rows\":[\"a\",\"b\"]}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The JSON body is sent even with status 500, so the failure comes from the status
            // alone.
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object call(String action) throws InterruptedException {
        final String url = "http://127.0.0.1:" + server.getAddress().getPort();
        Service service = new RetrofitClient<Service>(RuntimeEnvironment.getApplication())
                .addInterceptor(new BaseApi<Service>() {
                    @Override
                    public String getBaseUrl() {
                        return url;
                    }

                    @Override
                    public Class<Service> getServiceClass() {
                        return Service.class;
                    }
                })
                .createService();
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        final Object[] outcome = new Object[1];
        service.post(params).subscribe(new ApiSubscriber<BaseResultList<String, String>>() {
            @Override
            public void onNext(BaseResultList<String, String> result) {
                outcome[0] = result;
            }

            @Override
            public void onError(NetErrors.ApiException e) {
                outcome[0] = e;
            }
        });
        // This waits at most about 5 seconds, 500 rounds of 10 ms; idling the Robolectric main
        // looper runs the tasks queued on it, so a result delivered there reaches the subscriber.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Null when neither callback fired in time.
        return outcome[0];
    }

    @Test
    public void postsTheFormAndDeliversTheParsedReply() throws Exception {
        BaseResultList<String, String> result = (BaseResultList<String, String>) call("list");
        // The field map arrives url-encoded as the form body.
        assertEquals("action=list", receivedBody);
        assertTrue(result.isSuccessful());
        assertEquals("r", result.getResult());
        assertEquals(2, result.getPage().getRows().size());
        // With total 3, pageSize 2 and pageNumber 1, the reply is expected to report another page.
        assertTrue(result.getResultList().hasNaxt());
    }

    @Test
    public void anErrorStatusReachesOnErrorAsHttpError() throws Exception {
        NetErrors.ApiException error = (NetErrors.ApiException) call("fail");
        // A status of 500 reaches onError with the HTTP_ERROR code.
        assertEquals(NetErrors.HTTP_ERROR, error.getCode());
    }

    private Response send(CacheInterceptor cache, String method, String body) throws Exception {
        return new OkHttpClient.Builder().addInterceptor(cache).build().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/api")
                .method(method, RequestBody.create(null, body)).build()).execute();
    }

    @Test
    public void cacheInterceptorPassesAPutOn() throws Exception {
        assertEquals(200, send(CacheInterceptor.create(RuntimeEnvironment.getApplication()), "PUT", "action=put").code());
        assertEquals("action=put", receivedBody);
    }

    @Test
    public void forcedCacheKeepsPostsWithOtherBodiesApart() throws Exception {
        // The true flag turns on the forced cache that the test names refer to.
        CacheInterceptor cache = CacheInterceptor.create(RuntimeEnvironment.getApplication(), true);
        send(cache, "POST", "action=a").close();
        send(cache, "POST", "action=b").close();
        // The second post reached the server, so a cached reply to the first body did not answer
        // it.
        assertEquals("action=b", receivedBody);
    }

    @Test
    public void forcedCacheAnswersARepeatedPostFromTheCache() throws Exception {
        CacheInterceptor cache = CacheInterceptor.create(RuntimeEnvironment.getApplication(), true);
        send(cache, "POST", "action=a").close();
        // Cleared so that a null afterwards shows the server was not called.
        receivedBody = null;
        assertEquals(200, send(cache, "POST", "action=a").code());
        assertNull(receivedBody);
    }

    @Test
    public void offlinePostWithNothingCachedIsAnsweredNotThrown() throws Exception {
        // With no active network the device counts as offline, and the call must return 504
        // instead of throwing.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(504, send(CacheInterceptor.create(RuntimeEnvironment.getApplication(), true), "POST", "action=a").code());
    }
}
