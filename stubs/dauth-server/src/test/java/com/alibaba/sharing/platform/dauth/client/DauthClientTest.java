package com.alibaba.sharing.platform.dauth.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sharing.platform.dauth.client.error.ErrorCodeEnum;
import com.alibaba.sharing.platform.dauth.client.param.AccessListTypeEnum;
import com.alibaba.sharing.platform.dauth.client.param.AccountTypeEnum;
import com.alibaba.sharing.platform.dauth.client.param.ActionPolicy;
import com.alibaba.sharing.platform.dauth.client.param.GroupMember;
import com.alibaba.sharing.platform.dauth.client.param.IPTypeEnum;
import com.alibaba.sharing.platform.dauth.client.param.Permission;
import com.alibaba.sharing.platform.dauth.client.param.SubAccount;
import com.alibaba.sharing.platform.dauth.client.param.UserInfo;
import com.alibaba.sharing.platform.dauth.server.DauthServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * DauthClient against the authorization server stand-in.
 */
public class DauthClientTest {
    private static final String AK = "adminAccessKey";
    private static final String SK = "adminSecretKey";
    private DauthServer server;
    private String host;
    private DauthClient client;

    @Before
    public void setUp() throws Exception {
        server = new DauthServer(AK, SK);
        InetSocketAddress address = server.start(0, null, null);
        host = "127.0.0.1:" + address.getPort();
        client = new DauthClient(host, AK, SK);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject ok(DauthResult result) {
        assertEquals(result.toString(), ErrorCodeEnum.SUCCESS.getCode(), result.getCode());
        assertEquals(200, result.getStatus());
        return result.getContent();
    }

    private static void assertCode(ErrorCodeEnum expected, DauthResult result) {
        assertEquals(result.toString(), expected.getCode(), result.getCode());
    }

    private static UserInfo info(String realName) {
        UserInfo info = new UserInfo();
        info.setRealName(realName);
        info.setIDNumber("ID-" + realName);
        info.setUserType(1);
        return info;
    }

    @Test
    public void signedCallsAreCheckedByKey() {
        ok(client.checkVacantName("alice"));
        assertCode(ErrorCodeEnum.INVALID_SIGN, new DauthClient(host, AK, "wrongSecret").checkVacantName("alice"));
        assertCode(ErrorCodeEnum.INVALID_AK, new DauthClient(host, "unknownKey", SK).checkVacantName("alice"));
        DauthResult result = new DauthClient(host, "unknownKey", SK).checkVacantName("alice");
        assertEquals(401, result.getStatus());
    }

    @Test
    public void initAdminGoesUnsignedOnce() {
        DauthClient unsigned = new DauthClient(host, null, null);
        assertEquals("root", ok(unsigned.initAdmin(AccountTypeEnum.USER, "root", 1L, "rootKey", "rootSecret"))
            .getString("name"));
        assertCode(ErrorCodeEnum.ADMIN_EXIST, unsigned.initAdmin(AccountTypeEnum.USER, "root2", null, null, null));
        assertFalse(ok(new DauthClient(host, "rootKey", "rootSecret").checkVacantName("root")).getBooleanValue("result"));
    }

    @Test
    public void usersAndKeys() {
        JSONObject created = ok(client.createUser("alice", true, null, null, 1, info("Alice")));
        String accessKey = created.getString("accessKey");
        String secretKey = created.getString("secretKey");
        assertEquals(16, accessKey.length());
        assertEquals(30, secretKey.length());
        JSONObject key = ok(client.getKey("alice")).getJSONArray("keys").getJSONObject(0);
        assertEquals(accessKey, key.getString("accessKey"));
        assertEquals(secretKey, key.getString("secretKey"));
        assertFalse(ok(client.checkVacantName("alice")).getBooleanValue("result"));
        assertTrue(ok(client.checkVacantName("bob")).getBooleanValue("result"));
        assertCode(ErrorCodeEnum.ACCOUNT_TAKEN, client.createUser("alice", true, null, null));

        JSONObject userInfo = ok(client.getUserInfo("alice")).getJSONObject("userInfo");
        assertEquals("Alice", userInfo.getString("realName"));
        assertEquals("ID-Alice", userInfo.getString("IDNumber"));
        // the user's own client reads the same fields
        assertEquals(userInfo, ok(new DauthClient(host, accessKey, secretKey).getUserInfo("alice")).getJSONObject("userInfo"));
        ok(client.updateUserInfo("alice", info("Alice Liddell")));
        assertEquals("Alice Liddell", ok(client.getUserInfo("alice")).getJSONObject("userInfo").getString("realName"));

        // the new key signs calls of its own
        ok(new DauthClient(host, accessKey, secretKey).getKey("alice"));
        JSONObject added = ok(client.addKey("alice", false, "aliceKey2", "aliceSecret2"));
        assertEquals("aliceKey2", added.getString("accessKey"));
        JSONArray keys = ok(client.getKey("alice")).getJSONArray("keys");
        assertEquals(2, keys.size());
        assertEquals("aliceSecret2", keys.getJSONObject(1).getString("secretKey"));
        ok(client.removeKey("alice", accessKey));
        assertEquals(1, ok(client.getKey("alice")).getJSONArray("keys").size());
        assertCode(ErrorCodeEnum.INVALID_AK, new DauthClient(host, accessKey, secretKey).getKey("alice"));

        ok(client.deleteUser("alice"));
        assertCode(ErrorCodeEnum.ACCOUNT_NOT_EXIST, client.getKey("alice"));
        assertCode(ErrorCodeEnum.ACCOUNT_NOT_EXIST, client.deleteUser("alice"));
        assertCode(ErrorCodeEnum.INVALID_AK, new DauthClient(host, "aliceKey2", "aliceSecret2").getKey("alice"));
    }

    @Test
    public void groups() {
        ok(client.createUser("u1", false, null, null));
        ok(client.createUser("u2", false, null, null));
        ok(client.createUser("u3", false, null, null));
        assertNotNull(ok(client.createGroup("g1", "u1", true, null, null)).getString("secretKey"));
        ok(client.createGroup("g2", null, false, null, null, 2));
        ok(client.createGroup("g3", null, false, null, null, 2, info("G3")));
        assertCode(ErrorCodeEnum.ACCOUNT_TAKEN, client.createGroup("g1", null, false, null, null));
        assertEquals("G3", ok(client.getUserInfo("g3")).getJSONObject("userInfo").getString("realName"));

        GroupMember m1 = new GroupMember();
        m1.setUserName("u1");
        m1.setPrivilege(1);
        GroupMember m2 = new GroupMember();
        m2.setUserName("u2");
        ok(client.addGroupMembers("g1", Arrays.asList(m1, m2)));
        ok(client.addGroupUsers("g1", Collections.singletonList("u3")));
        JSONArray members = ok(client.getGroupMembers("g1")).getJSONArray("members");
        assertEquals(3, members.size());
        assertEquals(1, members.getJSONObject(0).getIntValue("privilege"));
        ok(client.removeGroupUsers("g1", Arrays.asList("u1", "u3")));
        ok(client.removeGroupMembers("g1", Collections.singletonList(m2)));
        assertEquals(0, ok(client.getGroupMembers("g1")).getJSONArray("members").size());
        assertCode(ErrorCodeEnum.GROUP_NOT_EXIST, client.getGroupMembers("u1"));
        ok(client.deleteGroup("g1"));
        assertTrue(ok(client.checkVacantName("g1")).getBooleanValue("result"));
    }

    @Test
    public void subAccounts() {
        ok(client.createUser("main", false, null, null));
        ok(client.createSubAccount("main", "sub1", true, null, null, 1, info("Sub")));
        ok(client.createSubAccount("main", "sub2", false, null, null, null, null));
        assertCode(ErrorCodeEnum.ACCOUNT_NOT_EXIST, client.createSubAccount("nobody", "sub3", false, null, null, null, null));
        assertEquals(Arrays.asList("sub1", "sub2"), ok(client.getSubAccounts("main")).getJSONArray("subs"));
        assertEquals("main", ok(client.getMainAccount("sub2")).getString("mainName"));
        SubAccount sub = new SubAccount();
        sub.setSubName("sub4");
        assertEquals("sub4", ok(client.syncSubAccounts("main", Collections.singletonList(sub), 1))
            .getJSONArray("subs").getJSONObject(0).getString("subName"));
        assertCode(ErrorCodeEnum.MAIN_NOT_MATCH, client.deleteSubAccount("sub1", "sub2"));
        ok(client.deleteSubAccount("main", "sub1"));
        assertEquals(Collections.singletonList("sub2"), ok(client.getSubAccounts("main")).getJSONArray("subs"));
    }

    @Test
    public void authServerSettings() {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("authLevel", 2);
        options.put("logEnable", true);
        JSONObject set = ok(client.setAuthOptions("server", options));
        assertEquals(2, set.getIntValue("authLevel"));
        assertEquals("server", ok(client.getAuthOptions("server")).getString("serverName"));
        ok(client.syncData("server"));
        ok(client.resetSecret("server"));
        ActionPolicy policy = new ActionPolicy();
        policy.setAction("read");
        policy.setPolicy(1);
        assertEquals("read", ok(client.updateActionPolicies("server", Collections.singletonList(policy)))
            .getJSONArray("policies").getJSONObject(0).getString("action"));
        ok(client.getActionPolicies("server"));
        assertEquals(2, ok(client.addToRestrictList("server", Arrays.asList("c1", "c2")))
            .getJSONArray("restrictNames").size());
        ok(client.removeFromRestrictList("server", Arrays.asList("c1", "c2")));
        ok(client.getRestrictList("server"));
        assertEquals("white", ok(client.addToAccessList("owner", AccessListTypeEnum.WHITE, Arrays.asList("c1", "c2")))
            .getString("type"));
        ok(client.removeFromAccessList("owner", AccessListTypeEnum.BLACK, Arrays.asList("c1", "c2")));
        ok(client.getAccessList("owner", AccessListTypeEnum.WHITE));
        assertEquals(3, ok(client.setOwnerOptions("owner", "server", 3)).getIntValue("authLevel"));
        ok(client.getOwnerOptions("owner", "server"));
    }

    @Test
    public void resources() {
        ok(client.registerResource("/r1", "server", "owner"));
        assertEquals("t", ok(client.registerResource("/r2", "server", "owner", "t", "m")).getString("tag"));
        ok(client.deregisterResource("/r2", "server"));
        ok(client.getOwnResource("owner"));
        ok(client.getAuthResource("server"));
        ok(client.getResourceOptions("/r1", "server"));
        assertEquals(2, ok(client.setResourceOptions("/r1", "server", 2)).getIntValue("authLevel"));
        ok(client.setResourceAuthLevel("/r1", "server", 1));
        assertEquals(2, ok(client.setResourceWhiteActions("/r1", "server", Arrays.asList("read", "write")))
            .getJSONArray("whiteActions").size());
        assertEquals("", ok(client.updateResourceTag("/r1", "server", null)).getString("tag"));
        ok(client.updateResourceMisc("/r1", "server", "misc"));
        ok(client.updateResourceOwner("/r1", "server", "owner2"));
        ok(client.getResourceInfo("/r1", "server"));
        assertEquals(7, ok(client.importResource(7L, "/r3", "server", "owner")).getIntValue("id"));
        assertEquals("group", ok(client.importAccount(8L, AccountTypeEnum.GROUP, "imported", false, null, null))
            .getString("type"));
    }

    @Test
    public void permissions() {
        List<String> actions = Arrays.asList("read", "write");
        assertEquals(actions, ok(client.grantAccessPermission("/r1", actions, "server", "c1", "owner"))
            .getJSONArray("actions"));
        assertEquals(1, ok(client.grantAccessPermission("/r1", actions, "server", "c1", "owner", 1, null))
            .getIntValue("matchPrivilege"));
        ok(client.grantAccessPermission("/r1", actions, "server", "c1", "owner", null, 2, 1000L));
        ok(client.cancelAccessPermission("/r1", actions, "server", "c1"));
        ok(client.cancelAccessPermission("/r1", actions, "server", "c1", null, 1));
        List<String> clients = Arrays.asList("c1", "c2");
        ok(client.batchGrantAccessPermission("/r1", "server", "owner", clients));
        ok(client.batchGrantAccessPermission("/r1", "server", "owner", clients, actions));
        ok(client.batchGrantAccessPermission("/r1", "server", "owner", clients, 1000L));
        assertEquals(1000, ok(client.batchGrantAccessPermission("/r1", "server", "owner", clients, actions, 1000L))
            .getIntValue("timeout"));
        ok(client.cancelAllAccessPermission("/r1", "server"));
        assertEquals("c1", ok(client.checkAccessPermission("/r1", actions, "server", "c1")).getString("clientName"));
        ok(client.getResourcePermission("/r1", "server"));
        ok(client.getClientResource("server", "c1"));
        assertEquals(2, ok(client.grantAPIPermission("createUser", "c1", Arrays.asList("p1", "p2")))
            .getJSONArray("params").size());
        ok(client.cancelAPIPermission("createUser", "c1", null));
    }

    @Test
    public void roles() {
        ok(client.createRole("role", "owner"));
        ok(client.getRole("role", "owner"));
        ok(client.getRoles("owner"));
        Permission permission = new Permission();
        permission.setResource("/r1");
        permission.setActions(Arrays.asList("read", "write"));
        assertEquals("/r1", ok(client.updateRolePermission("role", "owner", "server", Collections.singletonList(permission)))
            .getJSONArray("permissions").getJSONObject(0).getString("resource"));
        ok(client.deleteRolePermission("role", "owner", "server", Collections.singletonList(permission)));
        ok(client.getRolePermission("role", "owner", "server"));
        ok(client.getResourceRoles("/r1", "server"));
        ok(client.bindRoleClient("role", "owner", "c1", 1000L));
        ok(client.unbindRoleClient("role", "owner", "c1"));
        ok(client.getRoleClients("role", "owner"));
        ok(client.getClientRoles("c1"));
        assertTrue(ok(client.deleteRole("role", "owner", true)).getBooleanValue("force"));
    }

    @Test
    public void configDomainsIpListsAndTokens() {
        assertEquals("v", ok(client.setConfig("id", "group", "v")).getString("content"));
        ok(client.getConfig("id", "group"));
        ok(client.removeConfig("id", "group"));
        ok(client.addSSODomain(Arrays.asList("a.example", "b.example")));
        ok(client.removeSSODomain(Arrays.asList("a.example", "b.example")));
        assertEquals("limit", ok(client.updateIPList("server", "/r1", IPTypeEnum.LIMIT, Arrays.asList("10.0.0.1", "10.0.0.2")))
            .getString("type"));
        ok(client.getIPList("server", "/r1", IPTypeEnum.WHITE));
        ok(client.disableToken("server", "token", 1000L));
    }

    @Test
    public void serverCloning() {
        assertEquals("target", ok(client.cloneServer("source", "target")).getString("targetServer"));
        ok(client.cloneServerAsync("source", "target"));
        ok(client.getTaskStatus("task"));
    }

    @Test
    public void callsOverHttps() throws Exception {
        server.stop();
        File keyStore = new File(Files.createTempDirectory("dauth").toFile(), "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "dauth", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
            "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "changeit")
            .inheritIO().start();
        assertEquals(0, keytool.waitFor());
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        server = new DauthServer(AK, SK);
        int port = server.start(0, keyStore.getPath(), "changeit").getPort();
        DauthClient https = new DauthClient("127.0.0.1:" + port, AK, SK, true);
        JSONObject created = ok(https.createUser("alice", true, null, null));
        assertEquals(created.getString("secretKey"),
            ok(https.getKey("alice")).getJSONArray("keys").getJSONObject(0).getString("secretKey"));
        // plain http to the https port is no answer
        assertCode(ErrorCodeEnum.CALL_SERVER_FAILED, new DauthClient("127.0.0.1:" + port, AK, SK).getKey("alice"));
    }
}
