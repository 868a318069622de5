/*
 * Robolectric tests of HttpRequestAgent against a local server that is started before each test
 * and stopped after it. The get helper sends one request and records what each of the two handlers
 * receives: reported from the first and reply from the second. It then runs the main looper until
 * reply is set. The tests check fallback through the host list, how unresolved hosts, refused
 * connections and non-200 answers are classified, and that a body in the wrong format still
 * succeeds while also reaching the first handler.
 */
package com.garreren.base.util;

import static com.garreren.sdk.SdkTestSupport.WaitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garreren.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestAgentTest {
    private StubServer server;
    /**
     * get resets both fields to null before each request, so a value left over from an earlier
     * call cannot satisfy a later assertion.
     */
    private HttpResponseInfo reply;
    private HttpResponseInfo reported;

    @Before
    public void setUp() {
        server = StubServer.Start();
    }

    @After
    public void tearDown() {
        server.Stop();
    }

    @Test
    public void unresolvableHostFallsBackToTheHostListInTurn() throws Exception {
        // 127.0.0.2 refuses the connection, so the next address is tried.
        get("http://dev-laptop.example:7301/api/gettimestamp", Arrays.asList("127.0.0.2", "127.0.0.1"), EStringFormat.Integer);
        // When a later address works, the request succeeds and the first handler is not called,
        // even though the first address failed.
        assertSame(EHttpResponseStatus.Succeed, reply.Status);
        assertTrue(reply.Content, reply.Content.matches("\\d+"));
        assertNull(reported);

        get("http://dev-laptop.example:7301/api/gettimestamp", null, EStringFormat.Integer);
        // With no host list the name cannot be resolved, and both handlers receive the very same
        // HttpResponseInfo object.
        assertSame(EHttpResponseStatus.UnknownHost, reply.Status);
        assertSame(reply, reported);

        get("http://dev-laptop.example:7301/api/gettimestamp", Arrays.asList("127.0.0.2"), EStringFormat.Integer);
        // If every address in the list refuses, the status is ConnectionFailed, not UnknownHost.
        assertSame(EHttpResponseStatus.ConnectionFailed, reply.Status);
        assertSame(reply, reported);
    }

    @Test
    public void httpErrorIsReportedWithItsStatusCode() throws Exception {
        get("http://127.0.0.1:7301/api/nosuchroute", null, EStringFormat.JSON);
        assertSame(EHttpResponseStatus.HttpStatusNot200, reply.Status);
        // HttpStatusCode still carries the server's code even though the status is not Succeed.
        assertEquals(404, reply.HttpStatusCode);
        assertSame(reply, reported);
    }

    @Test
    public void contentNotInTheFormatStillSucceedsAndIsReported() throws Exception {
        get("http://127.0.0.1:7301/api/gettimestamp", null, EStringFormat.JSON);
        // A digit-only body is not JSON, yet the status stays Succeed; the mismatch only shows in
        // InternalErrorMsg and in the call to the first handler.
        assertSame(EHttpResponseStatus.Succeed, reply.Status);
        assertTrue(reply.Content.matches("\\d+"));
        assertSame(reply, reported);
        assertTrue(reply.InternalErrorMsg, reply.InternalErrorMsg.contains("JSON"));

        get("http://127.0.0.1:7301/api/login?account=13800000000&password=123456", null, EStringFormat.JSON);
        assertSame(EHttpResponseStatus.Succeed, reply.Status);
        // A body that does parse as JSON leaves the first handler uncalled.
        assertNull(reported);
    }

    private void get(String url, List<String> hostList, EStringFormat format) throws Exception {
        reply = null;
        reported = null;
        // The handlers follow the format argument: the first receives only problem responses, the
        // second every response.
        new HttpRequestAgent(RuntimeEnvironment.getApplication(), HttpRequestAgent.RecommandDNSList, hostList, format,
                new IHttpRequestHandler() {
                    @Override
                    public void Callback(HttpResponseInfo httpResponseInfo) {
                        assertNull("the error handler runs before the handler", reply);
                        reported = httpResponseInfo;
                    }
                }, new IHttpRequestHandler() {
                    @Override
                    public void Callback(HttpResponseInfo httpResponseInfo) {
                        reply = httpResponseInfo;
                    }
                }).execute(url);
        // The callbacks are delivered on the main looper, which WaitUntil runs between checks
        // until reply is set or its timeout fails the test.
        WaitUntil("the reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply != null;
            }
        });
    }
}
