/*
 * Stand-in for the native WiFi-transfer HTTP server behind com.baidu.miniserver.JNIInterface
 * (bound through libminiserver built from miniserver.c beside this file). It serves the upload
 * page and its files from <baseDir>/tmp, and saves each file posted to it (multipart/form-data)
 * into baseDir, fonts (.ttf, .otf) into the fonts folder under it. It listens on the host address
 * it is given when that is an address of this machine, else on the loopback address.
 */
package miniserver;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Runs one static server at a time. start closes any earlier socket through stop, then opens a new
 * one, using port 0 for a negative port. A daemon thread accepts connections until the socket is
 * closed and hands each connection to its own thread. That thread reads one request, answers it
 * and closes the connection. Each part that is saved adds to a shared counter, which isUploadFile
 * reads and clears.
 */
public final class MiniServer {
    private static final String FONT_DIR = "\u5b57\u4f53";
    private static ServerSocket socket;
    private static File baseDir;
    private static volatile int uploaded;

    private MiniServer() {
    }

    /** 0 when listening, -1 when the port could not be opened. */
    public static synchronized int start(String base, String clientName, String host, String mode, int port) {
        stop(false);
        try {
            baseDir = new File(base);
            InetAddress bind = InetAddress.getLoopbackAddress();
            try {
                InetAddress a = InetAddress.getByName(host);
                if (!a.isAnyLocalAddress() && NetworkInterface.getByInetAddress(a) != null) {
                    bind = a;
                }
            } catch (Exception ignored) {
                // not an address of this machine: loopback
            }
            final ServerSocket s = new ServerSocket(Math.max(port, 0), 16, bind);
            socket = s;
            Thread t = new Thread("miniserver") {
                @Override
                public void run() {
                    while (!s.isClosed()) {
                        try {
                            final Socket c = s.accept();
                            new Thread("miniserver-client") {
                                @Override
                                public void run() {
                                    serve(c);
                                }
                            }.start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            };
            t.setDaemon(true);
            t.start();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized void stop(boolean exit) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            socket = null;
        }
    }

    /** 1 when a file arrived since the last call, else 0. */
    public static int isUploadFile() {
        int n = uploaded;
        uploaded = 0;
        return n > 0 ? 1 : 0;
    }

    public static synchronized int getListeningPort() {
        return socket == null ? -1 : socket.getLocalPort();
    }

    private static void serve(Socket c) {
        try (Socket client = c) {
            InputStream in = client.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String path = parts.length > 1 ? parts[1] : "/";
            long length = 0;
            String contentType = "";
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (name.equals("content-length")) length = Long.parseLong(value);
                if (name.equals("content-type")) contentType = value;
            }
            OutputStream out = client.getOutputStream();
            if (method.equals("POST")) {
                byte[] body = in.readNBytes((int) length);
                int saved = saveUploads(contentType, body);
                respond(out, saved > 0 ? 200 : 400, "text/plain; charset=utf-8",
                        ((saved > 0 ? "OK " : "No file ") + saved).getBytes(StandardCharsets.UTF_8));
            } else {
                int q = path.indexOf('?');
                if (q >= 0) path = path.substring(0, q);
                path = URLDecoder.decode(path, "UTF-8");
                if (path.equals("/")) path = "/index.html";
                File web = new File(baseDir, "tmp");
                File f = new File(web, path);
                if (!f.getCanonicalPath().startsWith(web.getCanonicalPath()) || !f.isFile()) {
                    respond(out, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    respond(out, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
                }
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static int saveUploads(String contentType, byte[] body) throws IOException {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return 0;
        String boundary = contentType.substring(b + 9).replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int saved = 0;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headersEnd + 4);
            if (next < 0) break;
            int end = next - 2; // the CRLF before the boundary
            String name = fileName(headers);
            if (name != null && !name.isEmpty()) {
                File dir = baseDir;
                String lower = name.toLowerCase(Locale.ROOT);
                if (lower.endsWith(".ttf") || lower.endsWith(".otf")) dir = new File(baseDir, FONT_DIR);
                dir.mkdirs();
                File target = new File(dir, name);
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(target))) {
                    os.write(body, headersEnd + 4, Math.max(0, end - headersEnd - 4));
                }
                saved++;
                uploaded++;
            }
            pos = next;
        }
        return saved;
    }

    private static String fileName(String headers) {
        int i = headers.indexOf("filename=\"");
        if (i < 0) return null;
        int j = headers.indexOf('"', i + 10);
        String name = headers.substring(i + 10, j);
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return name;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1) {
            if (ch == '\n') break;
            if (ch != '\r') buf.write(ch);
        }
        if (ch == -1 && buf.size() == 0) return null;
        return buf.toString("UTF-8");
    }

    private static String type(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".css")) return "text/css";
        if (n.endsWith(".js")) return "application/javascript";
        if (n.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Bad Request")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
