package com.alibaba.sharing.platform.dauth.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sharing.platform.dauth.client.api.ApiConstants;
import com.alibaba.sharing.platform.dauth.client.api.ApiEnum;
import com.alibaba.sharing.platform.dauth.client.error.ErrorCodeEnum;
import com.alibaba.sharing.platform.dauth.client.utils.DESedeUtils;
import com.alibaba.sharing.platform.dauth.client.utils.SpasSigner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the authorization server that DauthClient calls, a plain server for this project's
 * runs and tests. It answers POST /api/{internal|admin|account|auth|import}/v1/{name} for every API
 * of ApiEnum with {status, code, message, content}; it checks the signature of every call but the
 * internal ones, keeps the accounts with their keys and user info, and answers every other API with
 * success and the fields it received.
 */
public class DauthServer {

    private static final SecureRandom random = new SecureRandom();

    /** every access key the server knows, its own and its accounts', to its secret key */
    private final Map<String, String> secretKeys = new HashMap<String, String>();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private String adminName;
    private HttpServer server;

    private static class Account {
        String type;
        String mainName;
        String userInfo;
        final Map<String, String> keys = new LinkedHashMap<String, String>();
        final Map<String, Object> members = new LinkedHashMap<String, Object>();
    }

    private static class Reply extends RuntimeException {
        final int status;
        final ErrorCodeEnum error;

        Reply(int status, ErrorCodeEnum error) {
            super(error.name(), null, false, false);
            this.status = status;
            this.error = error;
        }
    }

    public DauthServer(String accessKey, String secretKey) {
        secretKeys.put(accessKey, secretKey);
    }

    /**
     * Starts on 127.0.0.1 (port 0 takes a free one); HTTPS when a keystore is given.
     */
    public InetSocketAddress start(int port, String keyStore, String keyStorePassword) throws Exception {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        if (keyStore == null) {
            server = HttpServer.create(address, 0);
        } else {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = new FileInputStream(keyStore);
            ks.load(in, keyStorePassword.toCharArray());
            in.close();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, keyStorePassword.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(context));
            server = https;
        }
        server.createContext("/api/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange);
            }
        });
        server.start();
        return server.getAddress();
    }

    public void stop() {
        server.stop(0);
    }

    private void reply(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        int status = 200;
        ErrorCodeEnum error = ErrorCodeEnum.SUCCESS;
        try {
            answer.put(ApiConstants.Response.CONTENT, answer(exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders().getFirst(ApiConstants.Header.ACCESS_KEY),
                exchange.getRequestHeaders().getFirst(ApiConstants.Header.SIGNATURE),
                new String(body.toByteArray(), StandardCharsets.UTF_8)));
        } catch (Reply e) {
            status = e.status;
            error = e.error;
        } catch (RuntimeException e) {
            status = 500;
            error = ErrorCodeEnum.INTERNAL_SERVER_ERROR;
        }
        answer.put(ApiConstants.Response.STATUS, status);
        answer.put(ApiConstants.Response.CODE, error.getCode());
        answer.put(ApiConstants.Response.MESSAGE, error.name());
        byte[] bytes = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JSONObject answer(String path, String accessKey, String signature, String body) {
        ApiEnum api = null;
        for (ApiEnum candidate : ApiEnum.values()) {
            if ((candidate.getPath() + candidate.getName()).equals(path)) {
                api = candidate;
            }
        }
        if (api == null) {
            throw new Reply(404, ErrorCodeEnum.BAD_REQUEST);
        }
        JSONObject request;
        try {
            request = JSON.parseObject(body);
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null) {
            throw new Reply(400, ErrorCodeEnum.FORMAT_PARSE_ERROR);
        }
        DESedeUtils encoder = null;
        DESedeUtils decoder = null;
        if (api.getType() != ApiConstants.API_TYPE_INTERNAL) {
            String secretKey = accessKey == null ? null : secretKeys.get(accessKey);
            if (secretKey == null) {
                throw new Reply(401, ErrorCodeEnum.INVALID_AK);
            }
            if (!sign(body, secretKey).equals(signature)) {
                throw new Reply(401, ErrorCodeEnum.INVALID_SIGN);
            }
            encoder = new DESedeUtils();
            encoder.init(1, secretKey);
            decoder = new DESedeUtils();
            decoder.init(2, secretKey);
        }
        JSONObject content = new JSONObject();
        String name = request.getString(ApiConstants.Request.NAME);
        switch (api) {
            case INIT_ADMIN:
                if (adminName != null) {
                    throw new Reply(400, ErrorCodeEnum.ADMIN_EXIST);
                }
                Account admin = create(name, request.getString(ApiConstants.Request.TYPE), null, null);
                String adminKey = request.getString(ApiConstants.Request.ACCESS_KEY);
                String adminSecret = request.getString(ApiConstants.Request.SECRET_KEY);
                if (adminKey == null || adminSecret == null) {
                    adminKey = randomKey(16);
                    adminSecret = randomKey(30);
                    content.put(ApiConstants.Response.ACCESS_KEY, adminKey);
                    content.put(ApiConstants.Response.SECRET_KEY, adminSecret);
                }
                addKey(admin, adminKey, adminSecret);
                adminName = name;
                content.put(ApiConstants.Response.NAME, name);
                return content;
            case CHECK_VACANT_NAME:
                content.put(ApiConstants.Response.RESULT, !accounts.containsKey(name));
                return content;
            case CREATE_USER:
                return newKey(create(name, "user", request, decoder), request, encoder, decoder);
            case CREATE_GROUP:
                String groupAdmin = request.getString(ApiConstants.Request.ADMIN_NAME);
                if (groupAdmin != null) {
                    account(groupAdmin);
                }
                return newKey(create(request.getString(ApiConstants.Request.GROUP_NAME), "group", request, decoder),
                    request, encoder, decoder);
            case CREATE_SUB_ACCOUNT:
                String mainName = request.getString(ApiConstants.Request.MAIN_NAME);
                account(mainName);
                Account sub = create(request.getString(ApiConstants.Request.SUB_NAME), "user", request, decoder);
                sub.mainName = mainName;
                return newKey(sub, request, encoder, decoder);
            case ADD_KEY:
                return newKey(account(name), request, encoder, decoder);
            case GET_KEY:
                JSONArray keys = new JSONArray();
                for (Map.Entry<String, String> key : account(name).keys.entrySet()) {
                    JSONObject pair = new JSONObject();
                    pair.put(ApiConstants.Response.ACCESS_KEY, encoder.encrypt(key.getKey()));
                    pair.put(ApiConstants.Response.SECRET_KEY, encoder.encrypt(key.getValue()));
                    keys.add(pair);
                }
                content.put(ApiConstants.Response.KEYS, keys);
                return content;
            case REMOVE_KEY:
                String removed = decoder.decrypt(request.getString(ApiConstants.Request.ACCESS_KEY));
                account(name).keys.remove(removed);
                secretKeys.remove(removed);
                return content;
            case DELETE_USER:
            case DELETE_GROUP:
                secretKeys.keySet().removeAll(account(name).keys.keySet());
                accounts.remove(name);
                return content;
            case GET_USER_INFO:
                String userInfo = account(name).userInfo;
                content.put(ApiConstants.Response.USER_INFO, userInfo == null ? null : encoder.encrypt(userInfo));
                return content;
            case UPDATE_USER_INFO:
                account(name).userInfo = userInfo(request, decoder);
                return content;
            case ADD_GROUP_MEMBERS:
            case REMOVE_GROUP_MEMBERS:
            case GET_GROUP_MEMBERS:
                Account group = accounts.get(request.getString(ApiConstants.Request.GROUP_NAME));
                if (group == null || !"group".equals(group.type)) {
                    throw new Reply(400, ErrorCodeEnum.GROUP_NOT_EXIST);
                }
                JSONArray members = request.getJSONArray(ApiConstants.Request.MEMBERS);
                for (int i = 0; api != ApiEnum.GET_GROUP_MEMBERS && i < members.size(); i++) {
                    String userName = members.getJSONObject(i).getString(ApiConstants.Request.USER_NAME);
                    if (api == ApiEnum.ADD_GROUP_MEMBERS) {
                        account(userName);
                        group.members.put(userName, members.getJSONObject(i));
                    } else {
                        group.members.remove(userName);
                    }
                }
                content.put(ApiConstants.Response.MEMBERS, new ArrayList<Object>(group.members.values()));
                return content;
            case GET_SUB_ACCOUNTS:
                String main = request.getString(ApiConstants.Request.MAIN_NAME);
                account(main);
                List<String> subs = new ArrayList<String>();
                for (Map.Entry<String, Account> account : accounts.entrySet()) {
                    if (main.equals(account.getValue().mainName)) {
                        subs.add(account.getKey());
                    }
                }
                content.put(ApiConstants.Response.SUBS, subs);
                return content;
            case GET_MAIN_ACCOUNT:
                content.put(ApiConstants.Response.MAIN_NAME,
                    account(request.getString(ApiConstants.Request.SUB_NAME)).mainName);
                return content;
            case DELETE_SUB_ACCOUNT:
                String subName = request.getString(ApiConstants.Request.SUB_NAME);
                if (!request.getString(ApiConstants.Request.MAIN_NAME).equals(account(subName).mainName)) {
                    throw new Reply(400, ErrorCodeEnum.MAIN_NOT_MATCH);
                }
                secretKeys.keySet().removeAll(accounts.remove(subName).keys.keySet());
                return content;
            default:
                content.putAll(request);
                content.remove(ApiConstants.Request.VERSION);
                content.remove(ApiConstants.Request.TIMESTAMP);
                return content;
        }
    }

    private Account account(String name) {
        Account account = name == null ? null : accounts.get(name);
        if (account == null) {
            throw new Reply(400, ErrorCodeEnum.ACCOUNT_NOT_EXIST);
        }
        return account;
    }

    private Account create(String name, String type, JSONObject request, DESedeUtils decoder) {
        if (accounts.containsKey(name)) {
            throw new Reply(400, ErrorCodeEnum.ACCOUNT_TAKEN);
        }
        Account account = new Account();
        account.type = type;
        if (request != null) {
            account.userInfo = userInfo(request, decoder);
        }
        accounts.put(name, account);
        return account;
    }

    /**
     * The user info of a request decrypted with the sender's key, so that any caller can read it back.
     */
    private String userInfo(JSONObject request, DESedeUtils decoder) {
        String userInfo = request.getString(ApiConstants.Request.USER_INFO);
        return userInfo == null ? null : decrypt(userInfo, decoder);
    }

    private static String decrypt(String text, DESedeUtils decoder) {
        String plain = decoder.decrypt(text);
        if (plain == null) {
            throw new Reply(400, ErrorCodeEnum.INVALID_ENCRYPT);
        }
        return plain;
    }

    /**
     * Generated keys when genKey, else the given ones decrypted; both returned encrypted.
     */
    private JSONObject newKey(Account account, JSONObject request, DESedeUtils encoder, DESedeUtils decoder) {
        JSONObject content = new JSONObject();
        String accessKey = null;
        String secretKey = null;
        if (request.getBooleanValue(ApiConstants.Request.GEN_KEY)) {
            accessKey = randomKey(16);
            secretKey = randomKey(30);
        } else if (request.getString(ApiConstants.Request.ACCESS_KEY) != null) {
            accessKey = decrypt(request.getString(ApiConstants.Request.ACCESS_KEY), decoder);
            secretKey = decrypt(request.getString(ApiConstants.Request.SECRET_KEY), decoder);
        }
        if (accessKey != null) {
            addKey(account, accessKey, secretKey);
            content.put(ApiConstants.Response.ACCESS_KEY, encoder.encrypt(accessKey));
            content.put(ApiConstants.Response.SECRET_KEY, encoder.encrypt(secretKey));
        }
        return content;
    }

    private void addKey(Account account, String accessKey, String secretKey) {
        account.keys.put(accessKey, secretKey);
        secretKeys.put(accessKey, secretKey);
    }

    private static String randomKey(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String sign(String body, String secretKey) {
        try {
            return SpasSigner.sign(body, secretKey);
        } catch (Exception e) {
            throw new Reply(500, ErrorCodeEnum.INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Arguments: port accessKey secretKey [keystore keystorePassword]
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 3 && args.length != 5) {
            System.err.println("usage: DauthServer port accessKey secretKey [keystore keystorePassword]");
            System.exit(2);
        }
        InetSocketAddress address = new DauthServer(args[1], args[2])
            .start(Integer.parseInt(args[0]), args.length == 5 ? args[3] : null, args.length == 5 ? args[4] : null);
        System.out.println("authorization server stand-in listening on " + address);
    }
}
