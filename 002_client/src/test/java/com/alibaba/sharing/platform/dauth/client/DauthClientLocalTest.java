/*
 * Checks the results DauthClient returns when it should not send a request, or when the reply
 * cannot be used. setUp binds a loopback ServerSocket that never accepts, and its address serves
 * as the client's host. Connections to it wait in the backlog, so after the calls assertNoRequest
 * tries one accept: a timeout proves that nothing connected. The last test replaces this with a
 * JDK HttpServer that answers 502 with HTML.
 */
package com.alibaba.sharing.platform.dauth.client;

import com.alibaba.sharing.platform.dauth.client.error.ErrorCodeEnum;
import com.alibaba.sharing.platform.dauth.client.param.GroupMember;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * What DauthClient decides before or without a server's answer.
 */
public class DauthClientLocalTest {
    private ServerSocket socket;
    private String host;

    @Before
    public void setUp() throws IOException {
        socket = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        host = "127.0.0.1:" + socket.getLocalPort();
    }

    @After
    public void tearDown() throws IOException {
        socket.close();
    }

    private void assertNoRequest() throws IOException {
        // Any connection already queued is accepted at once; only an empty backlog waits the full
        // 200 ms and times out.
        socket.setSoTimeout(200);
        try {
            socket.accept();
            fail("a request was sent");
        } catch (SocketTimeoutException expected) {
        }
    }

    private static void assertCode(ErrorCodeEnum expected, DauthResult result) {
        // Passes the whole result's text as the failure message, so a mismatch shows status, code,
        // message and content.
        assertEquals(result.toString(), expected.getCode(), result.getCode());
    }

    /**
     * Each call below carries some argument the client rejects locally, such as an empty name,
     * nulls, an empty member list or an unknown option key, so each should return
     * LOCAL_PARAM_ERROR and send nothing.
     */
    @Test
    public void missingArgumentsGiveLocalParamErrorWithoutRequest() throws IOException {
        DauthClient client = new DauthClient(host, "ak", "sk");
        List<String> actions = Collections.singletonList("read");
        assertCode(ErrorCodeEnum.LOCAL_PARAM_ERROR, client.getKey(""));
        assertCode(ErrorCodeEnum.LOCAL_PARAM_ERROR, client.createUser(null, true, null, null));
        assertCode(ErrorCodeEnum.LOCAL_PARAM_ERROR, client.initAdmin(null, "admin", null, null, null));
        assertCode(ErrorCodeEnum.LOCAL_PARAM_ERROR,
            client.addGroupMembers("group", Collections.<GroupMember>emptyList()));
        assertCode(ErrorCodeEnum.LOCAL_PARAM_ERROR,
            client.setAuthOptions("server", Collections.<String, Object>singletonMap("unknownOption", 1)));
        assertCode(ErrorCodeEnum.LOCAL_PARAM_ERROR,
            client.grantAccessPermission("/r", actions, "server", "client", "owner", 1, 2));
        assertCode(ErrorCodeEnum.LOCAL_PARAM_ERROR,
            client.batchGrantAccessPermission("/r", "server", "owner", Arrays.<String>asList()));
        assertNoRequest();
    }

    @Test
    public void noKeysGiveCallServerFailedWithoutRequest() throws IOException {
        // A client built with null access and secret keys reports CALL_SERVER_FAILED and makes no
        // connection.
        assertCode(ErrorCodeEnum.CALL_SERVER_FAILED, new DauthClient(host, null, null).checkVacantName("alice"));
        assertNoRequest();
    }

    @Test
    public void replyThatIsNotJsonGivesCallServerFailed() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // A 502 with an HTML body: the client gets a reply but cannot read JSON from it,
                // and must report CALL_SERVER_FAILED.
                byte[] body = "<html>bad gateway</html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(502, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            DauthClient client = new DauthClient("127.0.0.1:" + server.getAddress().getPort(), "ak", "sk");
            assertCode(ErrorCodeEnum.CALL_SERVER_FAILED, client.checkVacantName("alice"));
        } finally {
            // Stops at once without waiting for open exchanges, and it runs even when the
            // assertion fails.
            server.stop(0);
        }
    }
}
