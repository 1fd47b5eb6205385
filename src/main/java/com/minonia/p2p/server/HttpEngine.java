/*
 * Runs a minimal blocking HTTP server. start binds a ServerSocket and launches a daemon accept
 * thread. Each accepted socket gets its own daemon worker that parses the request line, headers
 * and query, calls the subclass's serve, writes the Response and closes the socket. handle reads
 * no request body; only the target's query string becomes params. If a temp file manager factory
 * is set, each request gets its own manager, cleared when the request ends whatever its outcome.
 */
package com.minonia.p2p.server;

import com.minonia.p2p.common.ILogging;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A small HTTP/1.1 server over java.net: one thread per connection, one request per connection.
 * Header names reach serve lower-cased, query parameters URL-decoded. A response without a length
 * is sent until its body ends, then the connection closes.
 */
public abstract class HttpEngine {

    public interface TempFile {
        void delete() throws Exception;

        String getName();
    }

    public interface TempFileManager {
        TempFile createTempFile() throws Exception;

        void clear();
    }

    public interface TempFileManagerFactory {
        TempFileManager create();
    }

    /** A temp file in the given folder, deleted on delete(). */
    public static class DefaultTempFile implements TempFile {

        private final File mFile;

        public DefaultTempFile(String tempDir) throws IOException {
            // The file is created as soon as this object is constructed; this throws if tempDir is
            // missing or the file cannot be created there.
            mFile = File.createTempFile("P2PHttpEngine-", "", new File(tempDir));
        }

        @Override
        public void delete() throws Exception {
            // Deleting a file that is already gone succeeds quietly; only a failed delete of a
            // file that still exists throws.
            if (mFile.exists() && !mFile.delete()) {
                throw new IOException("could not delete " + mFile);
            }
        }

        @Override
        public String getName() {
            return mFile.getAbsolutePath();
        }
    }

    public static class Response {

        private final HttpStatus mStatus;
        private final String mMimeType;
        private final InputStream mData;
        /**
         * Keeps insertion order so headers go out in the order they were added; adding a name
         * again replaces its value in place.
         */
        private final Map<String, String> mHeaders = new LinkedHashMap<>();

        public Response(HttpStatus status, String mimeType, InputStream data) {
            mStatus = status;
            mMimeType = mimeType;
            mData = data;
        }

        public Response(HttpStatus status, String mimeType, String text) {
            // A null text gives an empty body; other text is sent as its UTF-8 bytes.
            this(status, mimeType, new ByteArrayInputStream(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8)));
        }

        public void addHeader(String name, String value) {
            mHeaders.put(name, value);
        }

        public HttpStatus getStatus() {
            return mStatus;
        }

        public InputStream getData() {
            return mData;
        }
    }

    static final int BUFFER_SIZE = 16 * 1024;

    protected final ILogging mLogging;
    private ServerSocket mServerSocket;
    private Thread mAcceptThread;
    private TempFileManagerFactory mTempFileManagerFactory;

    protected HttpEngine(ILogging logging) {
        mLogging = logging;
    }

    /** Answers one request; headers lower-cased, params decoded. */
    protected abstract Response serve(String uri, String method, Map<String, String> headers, Map<String, String> params);

    public void setTempFileManagerFactory(TempFileManagerFactory factory) {
        mTempFileManagerFactory = factory;
    }

    /** Listens on the address (port 0 = any free port) until stop. */
    public void start(InetAddress address, int port) throws IOException {
        // The socket is created unbound because setReuseAddress only takes effect before bind.
        mServerSocket = new ServerSocket();
        mServerSocket.setReuseAddress(true);
        mServerSocket.bind(new InetSocketAddress(address, port));
        // Captured in a final local so the anonymous Runnable can use it, and so the loop keeps
        // watching the socket it was started with even if mServerSocket is replaced later.
        final ServerSocket serverSocket = mServerSocket;
        mAcceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends only when stop closes the socket: accept then throws, nothing is
                // logged because the socket is closed, and this condition fails.
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handle(socket);
                            }
                        }, "P2PHttpEngine-request");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        if (!serverSocket.isClosed() && mLogging != null) {
                            mLogging.logError("accept failed", e);
                        }
                    }
                }
            }
        }, "P2PHttpEngine-accept");
        mAcceptThread.setDaemon(true);
        mAcceptThread.start();
    }

    public void stop() {
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
            if (mAcceptThread != null) {
                // Waits only for the accept loop; worker threads are not joined, so requests can
                // still be running after stop returns.
                mAcceptThread.join();
            }
        } catch (Exception e) {
            if (mLogging != null) {
                mLogging.logError("stop failed", e);
            }
        }
    }

    public int getListeningPort() {
        // -1 before start; after binding with port 0, this is the port the system chose.
        return mServerSocket == null ? -1 : mServerSocket.getLocalPort();
    }

    public InetAddress getListeningAddress() {
        return mServerSocket == null ? null : mServerSocket.getInetAddress();
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        // Reads byte by byte and treats each byte as one char, so it splits on LF, drops every CR
        // and does not decode multibyte UTF-8.
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        // Returns null only at end of stream with nothing read; a blank line returns an empty
        // string, which handle takes as the end of the headers.
        return c < 0 && line.length() == 0 ? null : line.toString();
    }

    static void decodeParams(String query, Map<String, String> params) {
        // For example, a=1&b&&c=x%20y gives a=1, b with an empty value, and c=x y; a repeated name
        // keeps its last value.
        for (String pair : query.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    void handle(Socket socket) {
        TempFileManager tempFiles = mTempFileManagerFactory == null ? null : mTempFileManagerFactory.create();
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            // A connection closed before any line arrives is dropped without a response.
            if (requestLine == null) {
                return;
            }
            // For "GET /a?b=1 HTTP/1.1" this gives method GET and target /a?b=1; a line with no
            // space is taken as a bare method with target /.
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                // Lines with no colon, or that start with one, are skipped; a repeated header
                // keeps its last value.
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            Map<String, String> params = new HashMap<>();
            int question = target.indexOf('?');
            String uri = question < 0 ? target : target.substring(0, question);
            if (question >= 0) {
                decodeParams(target.substring(question + 1), params);
            }
            // The path is decoded only after the query is split off, so an encoded %3F in the path
            // stays part of the path.
            Response response = serve(URLDecoder.decode(uri, StandardCharsets.UTF_8), method, headers, params);
            send(response, socket.getOutputStream());
        } catch (Exception e) {
            if (mLogging != null) {
                mLogging.logError("request failed", e);
            }
        } finally {
            // Runs whatever happened, so a failed request's temp files are cleared too, and the
            // socket always closes because each connection carries one request.
            if (tempFiles != null) {
                tempFiles.clear();
            }
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    void send(Response response, OutputStream out) throws IOException {
        StringBuilder head = new StringBuilder();
        // The head is the status line, an optional Content-Type, the extra headers and Connection:
        // close; there is no Content-Length, so the client reads the body until the socket closes.
        head.append("HTTP/1.1 ").append(response.mStatus.getRequestStatus()).append(' ')
                .append(response.mStatus.getDescription()).append("\r\n");
        if (response.mMimeType != null && !response.mMimeType.isEmpty()) {
            head.append("Content-Type: ").append(response.mMimeType).append("\r\n");
        }
        for (Map.Entry<String, String> header : response.mHeaders.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        InputStream data = response.mData;
        // A 204 response never sends a body, even when data was given.
        if (data != null && response.mStatus != HttpStatus.NO_CONTENT) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = data.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
            data.close();
        }
        out.flush();
    }
}
