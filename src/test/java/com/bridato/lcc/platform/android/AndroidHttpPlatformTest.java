/*
 * Checks two Android HTTP platform pieces under Robolectric. One is a cookie store that persists
 * cookies, so a new instance built on the same context sees them. The other is a response wrapper
 * that exposes the status, the headers and the gzip-decoded body of an Apache HttpResponse. The
 * cookie test writes through one store, reads through a second and checks the erase through a
 * third. Each step therefore depends on the previous one having reached local storage.
 */
package com.bridato.lcc.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bridato.lcc.platform.KeyValuePair;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AndroidHttpPlatformTest {

    @Test
    public void cookiesAreKeptInTheLocalFileAndRestored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BasicClientCookie cookie = new BasicClientCookie("session", "abc");
        cookie.setDomain("127.0.0.1");
        cookie.setPath("/");
        // The expiry lies 60000 ms (one minute) ahead, so the cookie is still unexpired when the
        // second store reads it back.
        cookie.setExpiryDate(new Date(System.currentTimeMillis() + 60000));
        // This instance is dropped at once, so only what it persisted can reach the next store.
        new AndroidLocalCookieStore(context).addCookie(cookie);

        AndroidLocalCookieStore restored = new AndroidLocalCookieStore(context);
        assertEquals(1, restored.getCookies().size());
        assertEquals("abc", restored.getCookies().get(0).getValue());
        assertEquals("127.0.0.1", restored.getCookies().get(0).getDomain());

        // The erase goes through the restored instance, and a third fresh instance then proves the
        // persisted copy is gone too.
        restored.eraseCookieStore();
        assertTrue(new AndroidLocalCookieStore(context).getCookies().isEmpty());
    }

    @Test
    public void responseGivesHeadersAndUnzipsGzipContent() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Try-with-resources closes the gzip stream, which writes the gzip trailer; toByteArray
        // before the close would give an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        // The value is upper-case "GZIP", so the wrapper must match the encoding without regard to
        // case for the unzip check to pass.
        response.addHeader("Content-Encoding", "GZIP");
        response.setEntity(new ByteArrayEntity(zipped.toByteArray()));

        AndroidHttpResponse httpResponse = new AndroidHttpResponse(response);
        KeyValuePair[] headers = httpResponse.getHeaders();
        assertEquals(200, httpResponse.getStatusCode());
        // Only one header was added, so it must be at index 0.
        assertEquals("Content-Encoding", headers[0].getKey());
        assertEquals("hello", IOUtils.toString(httpResponse.getContent(), StandardCharsets.UTF_8));
    }
}
