/*
 * Tests the EagleeyeSDK lifecycle: init starts a metrics HTTP server that serves JVM metrics as
 * JSON, and destroy stops it. setUp points the EagleEye log directory at a new temp directory and
 * the metrics port at a free local port, both through system properties, before any init call
 * reads them. Each test writes a metrics.properties file, calls init with its path or through the
 * config-file system property, and then fetches the root URL. tearDown destroys the SDK and clears
 * that property so no state carries over into the next test.
 */
package com.alibaba.middleware.eagleeye.sdk;

import com.alibaba.metrics.integrate.ConfigFields;
import com.alibaba.metrics.rest.server.MetricsHttpServer;
import com.taobao.eagleeye.EagleEye;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class EagleeyeSDKTest {
    private File dir;
    private int port;

    @Before
    public void setUp() throws IOException {
        dir = Files.createTempDirectory("eagleeye-sdk").toFile();
        System.setProperty(EagleEye.LOG_DIR_PROPERTY, dir.getPath());
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the metrics
        // server can bind the same number.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        System.setProperty(MetricsHttpServer.PORT_PROPERTY, String.valueOf(port));
    }

    @After
    public void tearDown() {
        // Also runs after tests that already called destroy themselves, as the first test does, so
        // destroy gets called twice there.
        EagleeyeSDK.destroy();
        // Only the second test sets this property; clearing it keeps a later init() from reading
        // that test's file.
        System.clearProperty(ConfigFields.CONFIG_FILE_NAME);
    }

    /**
     * Writes to the same metrics.properties each time, replacing any earlier content, and returns
     * the path that init expects.
     */
    private String configFile(String content) throws IOException {
        File file = new File(dir, "metrics.properties");
        FileWriter writer = new FileWriter(file);
        writer.write(content);
        writer.close();
        return file.getPath();
    }

    private String get() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        InputStream in = conn.getInputStream();
        // The "\A" delimiter matches only at the start of input, so next() returns the whole body
        // as one token; an empty body would throw NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Passes only when the connection is refused; any answer fails the test, and any other
     * IOException propagates out of the test.
     */
    private void assertNotListening() throws IOException {
        try {
            get();
            fail("the metrics port still answers");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void initServesJvmMetricsAndDestroyStopsTheServer() throws Exception {
        String file = configFile("com.alibaba.metrics.http_server.start=true\n");
        EagleeyeSDK.init(file);
        String metrics = get();
        // The dot does not match newlines, so the body must be a single JSON line with heap used
        // as a positive integer: "jvm.mem.heap.used":0 fails, as does a leading zero.
        assertTrue(metrics, metrics.matches("\\{.*\"jvm.mem.heap.used\":[1-9][0-9]*.*\\}"));
        assertTrue(metrics, metrics.contains("\"jvm.thread.count\":"));
        // init also writes a self log into the log directory, which must mention "initialised" and
        // the config path that was passed.
        String selfLog = new String(Files.readAllBytes(new File(dir, "eagleeye-self.log").toPath()),
            StandardCharsets.UTF_8);
        assertTrue(selfLog, selfLog.contains("initialised") && selfLog.contains(file));

        EagleeyeSDK.destroy();
        assertNotListening();
    }

    @Test
    public void initWithoutArgumentReadsTheFileNamedBySystemProperty() throws Exception {
        System.setProperty(ConfigFields.CONFIG_FILE_NAME, configFile("com.alibaba.metrics.http_server.start=true\n"));
        EagleeyeSDK.init();
        assertTrue(get().contains("\"jvm.class_load.loaded\":"));
    }

    @Test
    public void serverStaysOffUnlessTheFileTurnsItOn() throws Exception {
        // A path to a file that does not exist is accepted without starting the server; a second
        // init with start=false then also leaves the port closed.
        EagleeyeSDK.init(new File(dir, "missing.properties").getPath());
        assertNotListening();
        EagleeyeSDK.init(configFile("com.alibaba.metrics.http_server.start=false\n"));
        assertNotListening();
    }
}
