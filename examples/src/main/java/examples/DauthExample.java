/*
 * Starts a local DauthServer with an access and secret key pair and points a DauthClient with the
 * same pair at it. It then prints the result of each call in turn, ending with a call made under a
 * wrong secret key.
 */
package examples;

import com.alibaba.sharing.platform.dauth.client.DauthClient;
import com.alibaba.sharing.platform.dauth.client.DauthResult;
import com.alibaba.sharing.platform.dauth.server.DauthServer;

import java.util.Arrays;
import java.util.List;

/**
 * Starts the authorization server stand-in, then through DauthClient creates a user with generated
 * keys, reads them back, registers a resource and grants and checks a permission.
 */
public class DauthExample {
    public static void main(String[] args) throws Exception {
        DauthServer server = new DauthServer("exampleAccessKey", "exampleSecretKey");
        // The server is started with port 0, and the address is built from the port it reports
        // back.
        String host = "127.0.0.1:" + server.start(0, null, null).getPort();
        System.out.println("authorization server stand-in on " + host);
        DauthClient client = new DauthClient(host, "exampleAccessKey", "exampleSecretKey");

        DauthResult user = client.createUser("alice", true, null, null);
        System.out.println("createUser:        " + user);
        System.out.println("getKey:            " + client.getKey("alice"));
        System.out.println("registerResource:  " + client.registerResource("/orders", "shop", "alice"));
        List<String> actions = Arrays.asList("read", "write");
        System.out.println("grant:             " + client.grantAccessPermission("/orders", actions, "shop", "bob", "alice"));
        System.out.println("check:             " + client.checkAccessPermission("/orders", actions, "shop", "bob"));
        // A client with a mismatched secret key, printed for contrast; nothing checks its result.
        System.out.println("wrong secret key:  " + new DauthClient(host, "exampleAccessKey", "guess").getKey("alice"));
        server.stop();
    }
}
