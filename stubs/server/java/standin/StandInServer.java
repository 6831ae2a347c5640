// Stand-in for every server the app calls (none can be had): one in-process HTTP server on 127.0.0.1:80 and an HTTPS
// server on 127.0.0.1:443 (certificate made by tools/cert.sh). stubs/hosts points the code's host names here. Each call
// goes to the handler registered for its Host (see Handlers); any image path (with or without a size suffix such as
// !s1) answers a PNG of one colour that its path picks: a whole wallpaper the size of a phone's screen, the rest 16x16.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static final Map<String, Handler> handlers = new HashMap<>();
    private static boolean started;

    /** Starts both servers once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Handlers.registerAll();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", StandInServer::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        SSLContext ssl = sslContext();
        // Sets up the JDK's TLS tables now, before Robolectric puts Conscrypt first among the providers: the JDK's
        // named groups can't be built from Conscrypt's EC parameters, and each handshake would then fail.
        ssl.createSSLEngine();
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StandInServer::dispatch);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        started = true;
    }

    /** Answers the calls to these hosts with the handler. */
    static void register(Handler handler, String... hosts) {
        for (String host : hosts) {
            handlers.put(host, handler);
        }
    }

    /** The stand-in picture: one solid colour, the same for a path each time, so that the pictures tell apart. */
    private static byte[] png(String path) throws IOException {
        boolean wallpaper = path.matches("/(wallpaper|lock|timer|guide)/[^/_]+\\.jpg");
        int width = wallpaper ? 360 : 16;
        int height = wallpaper ? 640 : 16;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.45f, 0.85f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/standin.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            String path = call.path.toLowerCase(Locale.ROOT);
            Handler handler = handlers.get(call.host);
            if (path.matches(".*\\.(png|jpe?g|gif|webp|bmp)(![a-z0-9]+)?$")) {
                call.reply(200, "image/png", png(path));
            } else if (handler == null) {
                call.reply(404, "text/plain", ("no stand-in for " + call.host + call.path).getBytes("UTF-8"));
            } else {
                handler.handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] message = String.valueOf(e).getBytes("UTF-8");
            exchange.sendResponseHeaders(500, message.length);
            exchange.getResponseBody().write(message);
        } finally {
            exchange.close();
        }
    }
}
