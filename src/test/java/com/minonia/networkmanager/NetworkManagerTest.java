/*
 * Builds the NetworkManager singleton's client against a local MockWebServer with a proxy-made
 * INetworkConfig, then sends one GET per test. Each test queues a failing answer followed by a
 * good one, so a request count of 2 together with the good body proves exactly one retry. tearDown
 * destroys the singleton so the next test builds a fresh client.
 */
package com.minonia.networkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.minonia.networkmanager.interfaces.INetworkConfig;
import com.minonia.networkmanager.interfaces.NetworkLogger;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Map;

import okhttp3.ConnectionPool;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The client NetworkManager builds retries retryable HTTP answers and connection failures.
 */
public class NetworkManagerTest {

    private final MockWebServer mServer = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        // A logger built with a dynamic proxy, whose every method does nothing and returns null.
        NetworkLogger logger = (NetworkLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{NetworkLogger.class}, (proxy, method, args) -> null);
        // Config values returned by method name. Map.of rejects null values, so only non-null
        // values can be listed here.
        Map<String, Object> values = Map.of("shouldHandleRetry", true, "getMaxHttpRetryCount", 3,
                "getMaxConnectivityErrorRetryCountForGetRequest", 1, "getConnectionTimeout", 10L,
                "getReadTimeout", 10L, "getSocketTimeout", 10L, "getConnectionPool", new ConnectionPool(),
                "getLogger", logger);
        // Any other config method returns the zero value for boolean, int or long and null
        // otherwise, because a proxy that returns null for a primitive return type throws
        // NullPointerException.
        INetworkConfig config = (INetworkConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INetworkConfig.class}, (proxy, method, args) -> values.containsKey(method.getName())
                        ? values.get(method.getName()) : method.getReturnType() == boolean.class ? (Object) false
                        : method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == long.class ? (Object) 0L : null);
        NetworkManager.getInstance().buildClient(config);
    }

    @After
    public void tearDown() throws Exception {
        NetworkManager.getInstance().destroyInstance();
        mServer.shutdown();
    }

    private String get() throws Throwable {
        // try-with-resources closes the response, so its connection goes back to the pool.
        try (Response response = NetworkManager.getInstance().synchronousRequest(new Request.Builder().url(mServer.url("/plans")).build())) {
            return response.code() + " " + response.body().string();
        }
    }

    @Test
    public void timedOutRequestIsSentAgain() throws Throwable {
        // A 408 answer with its own body comes first, and only the 200 that follows may reach the
        // caller.
        mServer.enqueue(new MockResponse().setResponseCode(408).setHeader("Retry-After", "0").setBody("timeout"));
        mServer.enqueue(new MockResponse().setBody("plans"));
        assertEquals("200 plans", get());
        assertEquals(2, mServer.getRequestCount());
        // takeRequest gives the first request received, which must carry no Interceptor-Id header.
        assertNull(mServer.takeRequest().getHeader("Interceptor-Id"));
    }

    @Test
    public void droppedConnectionIsTriedAgain() throws Throwable {
        // The socket closes before any response, which is a connection failure rather than an HTTP
        // error; setUp allows one retry of a GET after such errors.
        mServer.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        mServer.enqueue(new MockResponse().setBody("plans"));
        assertEquals("200 plans", get());
        assertEquals(2, mServer.getRequestCount());
    }
}
