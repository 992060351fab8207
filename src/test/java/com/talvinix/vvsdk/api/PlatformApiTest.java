/*
 * Calls the platform API layer against the stub server and waits for each answer through Outcome,
 * a ResultHandler that parses responses as a login result and opens a one-shot latch on success or
 * error. setUp starts the shared server, gives AppContext an activity and sets platform info from
 * PlatformFactory with 0, all before any request runs. The tests cover phone registration, how
 * malformed response envelopes become local error messages, host failover, and the thread on which
 * background answers arrive.
 */
package com.talvinix.vvsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.talvinix.vvsdk.account.SdkConfig;
import com.talvinix.vvsdk.api.bean.LoginResult;
import com.talvinix.vvsdk.api.callback.ResultHandler;
import com.talvinix.vvsdk.api.param.RegisterRequest;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.core.CoreTestSupport;
import com.tormevex.sdk.platform.PlatformFactory;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.PlatformApiRoutes;
import stubserver.StubServer;

/** The platform API through ApiService and ApiRequester, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiTest {
    private static int seq;
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.startOnce();
        AppContext.init(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        SdkConfig.setPlatformInfo(PlatformFactory.create(0));
    }

    /** Waits for one answer: the parsed login/register result or the error. */
    static class Outcome extends ResultHandler<LoginResult> {
        /**
         * Counted down by whichever of onSuccess or onError runs, so await returns after the first
         * answer.
         */
        final CountDownLatch done = new CountDownLatch(1);
        LoginResult info;
        /**
         * Each outcome sets either info or error, whichever callback ran.
         */
        ApiResult error;

        @Override
        protected LoginResult parse(String response) throws JSONException {
            return ResponseParser.parseLoginResult(response);
        }

        @Override
        protected void onSuccess(LoginResult data) {
            info = data;
            done.countDown();
        }

        @Override
        protected void onError(ApiResult result) {
            error = result;
            done.countDown();
        }

        Outcome await() throws InterruptedException {
            // Fails the test after ten seconds without an answer instead of blocking forever.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("no answer");
            }
            return this;
        }
    }

    private static String newPhone() {
        // Appends four digits from the counter plus nanoTime mod 5000; for example, seq 3 with
        // remainder 1234 gives 13900001237, and a sum above 9999 adds a fifth digit.
        return "1390000" + String.format("%04d", ++seq + (int) (System.nanoTime() % 5000));
    }

    private static Outcome register(String phone, String password, String code) throws InterruptedException {
        RegisterRequest request = new RegisterRequest();
        request.setPhoneNumber(phone);
        request.setPassword(password);
        request.setMsgCode(code);
        Outcome outcome = new Outcome();
        ApiService.getInstance().register(request, outcome);
        return outcome.await();
    }

    private static ApiResult call(String path, ArrayList<String> hosts, boolean failover) throws InterruptedException {
        Outcome outcome = new Outcome();
        // The calls made through this helper are expected to fail, so only the error of the
        // outcome is returned.
        ApiRequester.requestWithFlag(path, hosts, new TreeMap<String, String>(), failover, outcome);
        return outcome.await().error;
    }

    private ApiResult answer(String path, final String body) throws InterruptedException {
        server.route("/test/" + path, new StubServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                return body;
            }
        });
        // Routes the test path to a fixed body, then calls through ApiService's base urls with
        // failover allowed and returns the error the envelope became.
        return call("test/" + path + "?", ApiService.apiBaseUrls, true);
    }

    @Test
    public void registerDropsTheCountryCodeOfThePhone() throws Exception {
        String phone = newPhone();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", phone);
        params.put("smsType", "1");
        // Requests an SMS code first so the stub server records one for this phone, which lastCode
        // reads back.
        HttpClient.post(server.baseUrl() + "Api/SendMsg.do", params);
        // The +86 prefix is dropped before the phone reaches the server, so the stored phone is
        // the bare number.
        Outcome registered = register("+86" + phone, "abc123", PlatformApiRoutes.lastCode(phone));
        assertNull(registered.error);
        assertEquals(phone, registered.info.getPhone());
    }

    @Test
    public void envelopeErrorsBecomeLocalCodes() throws Exception {
        // A non-JSON page, an empty body, a status with no msg, and a msg with no code each map to
        // a different local message.
        assertEquals("数据解析错误", answer("text", "<html>busy</html>").getDisplayMessage());
        assertEquals("服务器无响应", answer("empty", "").getDisplayMessage());
        assertEquals("服务器错误(httpCode:503)", answer("nomsg", "{\"status\":503}").getDisplayMessage());
        assertEquals("未知错误", answer("nocode", "{\"msg\":null}").getDisplayMessage());
    }

    @Test
    public void anUnreachableHostFallsOverOnlyWhenAllowed() throws Exception {
        // Port 1 on localhost refuses connections, so the first host always fails and only
        // failover reaches the stub server.
        ArrayList<String> hosts = new ArrayList<String>(Arrays.asList("http://127.0.0.1:1/", server.baseUrl()));
        server.route("/test/ok", new StubServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                // Echoes the request's platformId back as the data's orderId, so the assertion
                // shows which value the request carried.
                return "{\"status\":200,\"code\":0,\"data\":{\"orderId\":\"" + params.get("platformId") + "\"}}";
            }
        });
        Outcome outcome = new Outcome();
        ApiRequester.request("test/ok?", hosts, new TreeMap<String, String>(), outcome);
        assertEquals("0", outcome.await().info.getUserId());

        // Without failover, the refused first host ends the call with error code -3.
        assertEquals(Integer.valueOf(-3), call("test/ok?", hosts, false).getErrorCode());
    }

    @Test
    public void aBackgroundRequestAnswersOnTheMainThreadAlsoWhenItFails() throws Exception {
        server.route("/test/page", new StubServer.Route() {
            @Override
            public String handle(Map<String, String> params) {
                return "<html>busy</html>";
            }
        });
        final List<Thread> answered = new ArrayList<Thread>();
        ApiRequester.ApiCallback listener = new ApiRequester.ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                answered.add(Thread.currentThread());
            }
        };
        // One request gets an unparsable page and the other a refused connection; the listener
        // must run on the main looper thread in both cases.
        ApiService.getInstance().requestInBackground(server.baseUrl() + "test/page", new HashMap<String, String>(), listener);
        ApiService.getInstance().requestInBackground("http://127.0.0.1:1/", new HashMap<String, String>(), listener);
        CoreTestSupport.waitFor(() -> answered.size() == 2);
        assertEquals(Looper.getMainLooper().getThread(), answered.get(0));
        assertEquals(Looper.getMainLooper().getThread(), answered.get(1));
    }
}
