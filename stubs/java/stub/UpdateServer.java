/*
 * Stand-in for the SDK's update server, on 127.0.0.1. The JVM's proxy setting, made here, sends every
 * plain HTTP request to it, so ApiUrl.API_URL and the plug-in url that it hands out reach this machine.
 * It serves the stand-in plug-in jar (system property stub.plugin.jar) at PLUGIN_PATH and answers every
 * other path with {sv, md5, mainclass, url} for that jar, or 404 while the jar is missing.
 */
package stub;

import cn.midavel.android.adload.util.Md5Util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateServer {

    public static final String PLUGIN_PATH = "/files/stub-plugin.jar";
    public static final String MAIN_CLASS = "stub.plugin.StubAdPlugin";

    public volatile File plugin = new File(System.getProperty("stub.plugin.jar", "target/stub-plugin.jar"));
    public volatile int serverVersion = 1;
    /** When set, the update API answers with this body as it is. */
    public volatile String answer;
    public final AtomicInteger downloads = new AtomicInteger();

    private final HttpServer server;

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void respond(HttpExchange exchange) throws IOException {
        byte[] body = null;
        if (plugin.isFile()) {
            byte[] jar = Files.readAllBytes(plugin.toPath());
            if (exchange.getRequestURI().getPath().equals(PLUGIN_PATH)) {
                downloads.incrementAndGet();
                body = jar;
            } else {
                String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + PLUGIN_PATH;
                String json = answer != null ? answer : "{\"sv\":" + serverVersion + ",\"md5\":\"" + Md5Util.bytesToMd5(jar)
                        + "\",\"mainclass\":\"" + MAIN_CLASS + "\",\"url\":\"" + url + "\"}";
                body = json.getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    public void stop() {
        server.stop(0);
    }
}
