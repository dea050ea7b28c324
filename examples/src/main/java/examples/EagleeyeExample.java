package examples;

import com.alibaba.metrics.rest.server.MetricsHttpServer;
import com.alibaba.middleware.eagleeye.sdk.EagleeyeSDK;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Starts EagleeyeSDK on the shipped config file, prints the JVM metrics its HTTP server answers
 * with, then shuts it down.
 */
public class EagleeyeExample {
    public static void main(String[] args) throws Exception {
        String configFile = args.length > 0 ? args[0] : "examples/config/metrics.properties";
        EagleeyeSDK.init(configFile);
        // The port falls back to 8006 when the property is unset; it must match the port the
        // metrics server listens on.
        String url = "http://127.0.0.1:" + System.getProperty(MetricsHttpServer.PORT_PROPERTY, "8006") + "/";
        InputStream in = new URL(url).openStream();
        System.out.println("GET " + url);
        // The \A delimiter makes next() return the whole response body as one token.
        System.out.println(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        EagleeyeSDK.destroy();
        System.out.println("EagleeyeSDK destroyed");
    }
}
