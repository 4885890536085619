// Stands in for the HTTPS hosts (api.orthodox.io, steamcommunity.com, steamcommunity-a.akamaihd.net, img.youtube.com) in the child JVM StandIns starts.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HttpsMain {

    static final String READY = "standin https ready";

    /** args: the folder StandIns keeps steam.json in, the key store. Ends when its standard input closes. */
    public static void main(String[] args) throws Exception {
        final File steamFile = new File(args[0], "steam.json");
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(args[1])) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        Map<String, HttpHandler> hosts = new HashMap<>();
        hosts.put("api.orthodox.io", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Steam.load(steamFile).status(ex);
            }
        });
        hosts.put("steamcommunity.com", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Steam.load(steamFile).community(ex);
            }
        });
        HttpHandler images = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Web.image(ex);
            }
        };
        hosts.put("steamcommunity-a.akamaihd.net", images);
        hosts.put("img.youtube.com", images);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", Web.hosts(hosts, null));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println(READY);
        System.out.flush();
        while (System.in.read() != -1) {
            // waits for the parent to end
        }
        System.exit(0);
    }
}
