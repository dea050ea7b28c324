/*
 * Client for a remote dauth authorization service. Each public operation becomes one signed JSON
 * POST, and the reply comes back as a DauthResult. Every public method forwards to a private
 * apiImplement helper. The helper checks the required arguments and returns
 * DauthResult.localParamError() before any network work if one is missing; otherwise it fills a
 * fresh HashMap body. The body goes to callServer, which first runs sendRequest to add spas
 * fields, sign with secretKey and post over HTTP or HTTPS. It then runs handleResponse to parse
 * the JSON and decrypt key or user-info fields for selected APIs, and any null along the way
 * becomes DauthResult.callServerFailed(). All calls share the host, the key pair, the scheme flag
 * and an encoder/decoder pair keyed by secretKey, so that key must be set before any call that
 * encrypts or decrypts.
 */
package com.alibaba.sharing.platform.dauth.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sharing.platform.dauth.client.api.ApiConstants;
import com.alibaba.sharing.platform.dauth.client.api.ApiEnum;
import com.alibaba.sharing.platform.dauth.client.param.AccessListTypeEnum;
import com.alibaba.sharing.platform.dauth.client.param.AccountTypeEnum;
import com.alibaba.sharing.platform.dauth.client.param.ActionPolicy;
import com.alibaba.sharing.platform.dauth.client.param.AuthOptionEnum;
import com.alibaba.sharing.platform.dauth.client.param.GroupMember;
import com.alibaba.sharing.platform.dauth.client.param.IPTypeEnum;
import com.alibaba.sharing.platform.dauth.client.param.Permission;
import com.alibaba.sharing.platform.dauth.client.param.SubAccount;
import com.alibaba.sharing.platform.dauth.client.param.UserInfo;
import com.alibaba.sharing.platform.dauth.client.utils.DESedeUtils;
import com.alibaba.sharing.platform.dauth.client.utils.DauthHttpClient;
import com.alibaba.sharing.platform.dauth.client.utils.SpasSigner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * dauth服务端SDK
 */
public class DauthClient {

    private static final Logger logger = LoggerFactory.getLogger(DauthClient.class);

    /**
     * Host part of every request URL, placed right after the scheme with no separator added, so it
     * may include a port such as host:8080; it must not carry its own scheme or trailing path.
     */
    private String serverHost;
    /**
     * Sent as the X-Spas-Access-Key header on every signed request; while it is null, sendRequest
     * refuses every non-internal API and callers get callServerFailed.
     */
    private String accessKey;
    /**
     * Plays two roles: signing key for request bodies, and key for both encoder and decoder.
     * setSecretKey rebuilds the cipher pair so the two roles never fall out of step.
     */
    private String secretKey;
    /**
     * Selects both the URL scheme and which DauthHttpClient post method sendRequest calls;
     * enabling it also triggers DauthHttpClient.checkInitHttps.
     */
    private boolean useHttps;
    /**
     * Initialised in ENCRYPT_MODE with secretKey. It encrypts access keys, secret keys and
     * serialized UserInfo before they go into a body. After the no-argument constructor it stays
     * null until setSecretKey runs, so helpers that encrypt would throw NullPointerException
     * before then.
     */
    private DESedeUtils encoder;
    /**
     * DECRYPT_MODE counterpart to encoder, keyed by the same secret. handleResponse uses it to
     * turn encrypted accessKey, secretKey and userInfo fields in replies back into plain values.
     */
    private DESedeUtils decoder;

    /**
     * Leaves every field unset: strings and ciphers null, useHttps false. Setters must supply at
     * least serverHost, accessKey and secretKey before the first call.
     */
    public DauthClient() {
    }

    /**
     * Plain-HTTP form; it behaves exactly like the four-argument constructor with useHttps false,
     * so no HTTPS setup runs.
     */
    public DauthClient(String serverHost, String accessKey, String secretKey) {
        init(serverHost, accessKey, secretKey, false);
    }

    /**
     * The same as the three-argument form, except that passing true also runs the one-time HTTPS
     * check inside init.
     */
    public DauthClient(String serverHost, String accessKey, String secretKey, boolean useHttps) {
        init(serverHost, accessKey, secretKey, useHttps);
    }

    /**
     * Stores the four settings first, then prepares HTTPS if asked, then builds the cipher pair.
     * The order means a failure in cipher setup still leaves host and keys assigned.
     */
    private void init(String serverHost, String accessKey, String secretKey, boolean useHttps) {
        this.serverHost = serverHost;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.useHttps = useHttps;
        // HTTPS preparation happens once at configuration time rather than per request, so
        // sendRequest can call httpsPostJson directly.
        if (useHttps) {
            DauthHttpClient.checkInitHttps();
        }
        // Two separate DESedeUtils objects, one per direction, both keyed by the same secret.
        // Replies encrypted by the server with that secret can be read, and bodies written here
        // can be read by it.
        encoder = new DESedeUtils();
        decoder = new DESedeUtils();
        encoder.init(Cipher.ENCRYPT_MODE, secretKey);
        decoder.init(Cipher.DECRYPT_MODE, secretKey);
    }

    /**
     * Only read when a URL is built, so the new host applies from the next request; nothing else
     * depends on it.
     */
    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    /**
     * Changes only the header value; the cipher pair depends on secretKey alone and is not
     * rebuilt.
     */
    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    /**
     * Replaces the signing key and, just below, the cipher pair. Without the rebuild, bodies would
     * be signed with the new secret but their key and userInfo fields encrypted with the old one.
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;

        // New instances are created instead of re-initialising the old ones, so the pair is always
        // built from this exact secret.
        encoder = new DESedeUtils();
        decoder = new DESedeUtils();
        encoder.init(Cipher.ENCRYPT_MODE, secretKey);
        decoder.init(Cipher.DECRYPT_MODE, secretKey);
    }

    /**
     * Turning HTTPS on runs the same preparation check as init. Turning it off needs no teardown,
     * since sendRequest simply picks httpPostJson next time.
     */
    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
        if (useHttps) {
            DauthHttpClient.checkInitHttps();
        }
    }

    /**
     * Stamps the caller's body map in place with spasVersion "1.0" and the current epoch
     * milliseconds, then serializes it to JSON. For non-internal APIs it signs that exact string
     * and adds the key and signature headers, then posts to scheme + host + path + name. It
     * returns null, never throwing for these cases, when credentials are missing, signing throws,
     * or the post throws IOException.
     */
    private DauthHttpClient.HttpResult sendRequest(ApiEnum api, Map<String, Object> body) {
        // These entries are added before serialization so they become part of the signed text.
        // Because the timestamp changes on each call, two otherwise identical requests carry
        // different content.
        body.put("spasVersion", "1.0");
        body.put("spasTimestamp", System.currentTimeMillis());
        String content = JSONObject.toJSONString(body);
        // Stays empty for internal APIs, so those go out with no spas headers at all.
        Map<String, String> properties = new HashMap<String, String>();
        // every API but the internal ones requires a signed request
        if (api.getType() != ApiConstants.API_TYPE_INTERNAL) {
            // Checked per request rather than at construction, because the no-argument constructor
            // and the setters let credentials arrive late.
            if (accessKey == null || secretKey == null) {
                logger.error("AccessKey/SecretKey not set");
                return null;
            }
            String signature;
            try {
                // Signs the same content string that is posted below; any change to the body after
                // this point would make content and X-Spas-Sign disagree.
                signature = SpasSigner.sign(content, secretKey);
            } catch (Exception e) {
                logger.error("Signature failed", e);
                return null;
            }
            properties.put("X-Spas-Access-Key", accessKey);
            properties.put("X-Spas-Sign", signature);
        }
        String apiUrl = (useHttps ? "https://" : "http://") + serverHost + api.getPath() + api.getName();
        DauthHttpClient.HttpResult resp;
        // Both branches pass the same 30 * 1000L (30000) as the timeout argument; only the
        // transport method differs.
        try {
            if (useHttps) {
                resp = DauthHttpClient.httpsPostJson(apiUrl, properties, content, 30 * 1000L);
            } else {
                resp = DauthHttpClient.httpPostJson(apiUrl, properties, content, 30 * 1000L);
            }
        } catch (IOException e) {
            logger.error("Send request failed: url=" + apiUrl, e);
            return null;
        }
        return resp;
    }

    /**
     * Turns a raw HTTP reply into a DauthResult. It copies status, code and message, then for
     * selected APIs rewrites fields of the content object in place before attaching it. It returns
     * null only when the body does not parse as a JSON object, and callServer maps that to
     * callServerFailed.
     */
    private DauthResult handleResponse(ApiEnum api, DauthHttpClient.HttpResult resp) {
        JSONObject obj = null;
        // Parse errors are swallowed on purpose so that malformed text and an empty body both
        // reach the single null check below. That check logs the HTTP code and the raw content.
        try {
            obj = JSONObject.parseObject(resp.content);
        } catch (Exception e) {
            // ignore
        }
        if (obj == null) {
            logger.error("Invalid response: code=" + resp.code + " content=" + resp.content);
            return null;
        }
        DauthResult result = new DauthResult();
        // getIntValue gives 0 for a missing field, so a reply without status or code yields 0
        // rather than a local error.
        result.setStatus(obj.getIntValue("status"));
        result.setCode(obj.getIntValue("code"));
        result.setMessage(obj.getString("message"));
        // If the reply has no content object, the switch is skipped and the result's content stays
        // unset, so no decryption is attempted.
        JSONObject content = obj.getJSONObject("content");
        if (content != null) {
            switch (api) {
                // These four APIs return one key pair encrypted with the shared secret. Each field
                // that is present is decrypted; an absent one is written back as null. Either way,
                // content ends up with both accessKey and secretKey entries holding plain values
                // or null.
                case CREATE_USER:
                case CREATE_GROUP:
                case CREATE_SUB_ACCOUNT:
                case ADD_KEY:
                    String encAK = content.getString("accessKey");
                    String encSK = content.getString("secretKey");
                    String AK = null;
                    String SK = null;
                    if (encAK != null) {
                        AK = decoder.decrypt(encAK);
                    }
                    if (encSK != null) {
                        SK = decoder.decrypt(encSK);
                    }
                    content.put("accessKey", AK);
                    content.put("secretKey", SK);
                    break;
                // GET_KEY returns a keys array instead of a single pair. The same per-field
                // decryption is applied to every element, so n entries need up to 2n decrypt
                // calls, and the rewritten array is stored back under keys.
                case GET_KEY:
                    JSONArray keys = content.getJSONArray("keys");
                    for (int i = 0; i < keys.size(); i++) {
                        JSONObject key = keys.getJSONObject(i);
                        encAK = key.getString("accessKey");
                        encSK = key.getString("secretKey");
                        AK = null;
                        SK = null;
                        if (encAK != null) {
                            AK = decoder.decrypt(encAK);
                        }
                        if (encSK != null) {
                            SK = decoder.decrypt(encSK);
                        }
                        key.put("accessKey", AK);
                        key.put("secretKey", SK);
                        keys.set(i, key);
                    }
                    content.put("keys", keys);
                    break;
                // userInfo arrives as one encrypted JSON string. It is decrypted, parsed and
                // stored back as a nested JSONObject, so callers read fields instead of text. A
                // null or empty value is left exactly as received.
                case GET_USER_INFO:
                    String userInfo = content.getString("userInfo");
                    if (userInfo != null && !userInfo.isEmpty()) {
                        userInfo = decoder.decrypt(userInfo);
                        JSONObject info = JSON.parseObject(userInfo);
                        content.put("userInfo", info);
                    }
                    break;
                // All other APIs pass content through unchanged; only the APIs listed above carry
                // encrypted fields in replies.
                default:
            }
            // Set after the switch so the rewritten, decrypted object is what callers see.
            result.setContent(content);
        }
        return result;
    }

    /**
     * Joins sending and parsing and ensures callers never get null. A null from sendRequest
     * (credentials, signing, IO) or from handleResponse (non-JSON body) becomes
     * DauthResult.callServerFailed(); any parsed reply, whatever its status, is returned as is.
     */
    private DauthResult callServer(ApiEnum api, Map<String, Object> body) {
        DauthResult result = null;
        DauthHttpClient.HttpResult httpResult = sendRequest(api, body);
        // handleResponse reads resp.content and resp.code without checking resp, so it must only
        // run on a real HTTP result.
        if (httpResult != null) {
            result = handleResponse(api, httpResult);
        }
        if (result == null) {
            result = DauthResult.callServerFailed();
        }
        return result;
    }

    /**
     * Single required name; null or empty logs and returns localParamError without contacting the
     * server. Backs getKey, checkVacantName, deleteUser, deleteGroup and getUserInfo, which differ
     * only in the ApiEnum passed.
     */
    private DauthResult apiImplementAN(ApiEnum api, String name) {
        if (name == null || name.isEmpty()) {
            logger.error("Missing required parameter name");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("name", name);
        return callServer(api, body);
    }

    /**
     * type is checked before name, so a call missing both logs only the type error. type is sent
     * as type.getName(), while id, accessKey and secretKey are added only when non-null, in the
     * form given. Used by initAdmin.
     */
    private DauthResult apiImplementATNIAS(ApiEnum api, AccountTypeEnum type, String name, Long id,
                                           String accessKey, String secretKey) {
        if (type == null) {
            logger.error("Missing required parameter type");
            return DauthResult.localParamError();
        }
        if (name == null || name.isEmpty()) {
            logger.error("Missing required parameter name");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("type", type.getName());
        body.put("name", name);
        if (id != null) {
            body.put("id", id);
        }
        if (accessKey != null) {
            body.put("accessKey", accessKey);
        }
        if (secretKey != null) {
            body.put("secretKey", secretKey);
        }
        return callServer(api, body);
    }

    /**
     * Body holds only serverName. Shared by syncData, getAuthOptions, getAuthResource,
     * getActionPolicies, getRestrictList and resetSecret.
     */
    private DauthResult apiImplementAS(ApiEnum api, String serverName) {
        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("serverName", serverName);
        return callServer(api, body);
    }

    /**
     * Body holds only ownerName; backs getOwnResource and getRoles.
     */
    private DauthResult apiImplementAO(ApiEnum api, String ownerName) {
        if (ownerName == null || ownerName.isEmpty()) {
            logger.error("Missing required parameter ownerName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("ownerName", ownerName);
        return callServer(api, body);
    }

    /**
     * apiName and clientName are required. params is left out when null or empty, so passing an
     * empty list and passing null produce the same request. Backs both grant and cancel of API
     * permissions.
     */
    private DauthResult apiImplementAACP(ApiEnum api, String apiName, String clientName,
                                         List<String> params) {
        if (apiName == null || apiName.isEmpty()) {
            logger.error("Missing required parameter apiName");
            return DauthResult.localParamError();
        }
        if (clientName == null || clientName.isEmpty()) {
            logger.error("Missing required parameter clientName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("apiName", apiName);
        body.put("clientName", clientName);
        if (params != null && !params.isEmpty()) {
            body.put("params", params);
        }
        return callServer(api, body);
    }

    /**
     * genKey is always sent, false included. accessKey and secretKey are each run through encoder
     * when non-null, so the server receives encrypted text; the ADD_KEY branch of handleResponse
     * decrypts the pair that comes back.
     */
    private DauthResult apiImplementANGAS(ApiEnum api, String name, boolean genKey,
                                          String accessKey, String secretKey) {
        if (name == null || name.isEmpty()) {
            logger.error("Missing required parameter name");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("name", name);
        body.put("genKey", genKey);
        if (accessKey != null) {
            String encAK = encoder.encrypt(accessKey);
            body.put("accessKey", encAK);
        }
        if (secretKey != null) {
            String encSK = encoder.encrypt(secretKey);
            body.put("secretKey", encSK);
        }
        return callServer(api, body);
    }

    /**
     * Extends the apiImplementANGAS pattern with an optional source, sent as a plain number, and
     * optional UserInfo. Used for createUser, whose reply keys are decrypted by the CREATE_USER
     * branch of handleResponse.
     */
    private DauthResult apiImplementANGASSI(ApiEnum api, String name, boolean genKey,
                                            String accessKey, String secretKey, Integer source,
                                            UserInfo info) {
        if (name == null || name.isEmpty()) {
            logger.error("Missing required parameter name");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("name", name);
        body.put("genKey", genKey);
        if (accessKey != null) {
            String encAK = encoder.encrypt(accessKey);
            body.put("accessKey", encAK);
        }
        if (secretKey != null) {
            String encSK = encoder.encrypt(secretKey);
            body.put("secretKey", encSK);
        }
        if (source != null) {
            body.put("source", source);
        }
        // UserInfo is first serialized by fastjson and the whole JSON text is then encrypted, so
        // the server stores one opaque string. The GET_USER_INFO branch in handleResponse reverses
        // both steps.
        if (info != null) {
            String userInfo = JSON.toJSONString(info);
            String encUserInfo = encoder.encrypt(userInfo);
            body.put("userInfo", encUserInfo);
        }
        return callServer(api, body);
    }

    /**
     * name is required and info is optional; with a null info the request still goes out carrying
     * only name. The info text is serialized and encrypted the same way as in the create helpers.
     */
    private DauthResult apiImplementANI(ApiEnum api, String name, UserInfo info) {
        if (name == null || name.isEmpty()) {
            logger.error("Missing required parameter name");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("name", name);
        if (info != null) {
            String userInfo = JSON.toJSONString(info);
            String encUserInfo = encoder.encrypt(userInfo);
            body.put("userInfo", encUserInfo);
        }
        return callServer(api, body);
    }

    /**
     * Only groupName is required. adminName is sent unencrypted and only when non-null; genKey is
     * always present. Keys and UserInfo are encrypted as in apiImplementANGASSI, and the
     * CREATE_GROUP reply pair is decrypted in handleResponse.
     */
    private DauthResult apiImplementAGAGASSI(ApiEnum api, String groupName, String adminName,
                                              boolean genKey, String accessKey, String secretKey,
                                              Integer source, UserInfo info) {
        if (groupName == null || groupName.isEmpty()) {
            logger.error("Missing required parameter groupName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("groupName", groupName);
        if (adminName != null) {
            body.put("adminName", adminName);
        }
        body.put("genKey", genKey);
        if (accessKey != null) {
            String encAK = encoder.encrypt(accessKey);
            body.put("accessKey", encAK);
        }
        if (secretKey != null) {
            String encSK = encoder.encrypt(secretKey);
            body.put("secretKey", encSK);
        }
        if (source != null) {
            body.put("source", source);
        }
        if (info != null) {
            String userInfo = JSON.toJSONString(info);
            String encUserInfo = encoder.encrypt(userInfo);
            body.put("userInfo", encUserInfo);
        }
        return callServer(api, body);
    }

    /**
     * Both account names are required, checked main first; the rest follows apiImplementANGASSI.
     * The CREATE_SUB_ACCOUNT reply keys go through the same decryption branch as user and group
     * creation.
     */
    private DauthResult apiImplementAMSGASSI(ApiEnum api, String mainName, String subName,
                                             boolean genKey, String accessKey, String secretKey,
                                             Integer source, UserInfo info) {
        if (mainName == null || mainName.isEmpty()) {
            logger.error("Missing required parameter mainName");
            return DauthResult.localParamError();
        }

        if (subName == null || subName.isEmpty()) {
            logger.error("Missing required parameter subName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("mainName", mainName);
        body.put("subName", subName);
        body.put("genKey", genKey);
        if (accessKey != null) {
            String encAK = encoder.encrypt(accessKey);
            body.put("accessKey", encAK);
        }
        if (secretKey != null) {
            String encSK = encoder.encrypt(secretKey);
            body.put("secretKey", encSK);
        }
        if (source != null) {
            body.put("source", source);
        }
        if (info != null) {
            String userInfo = JSON.toJSONString(info);
            String encUserInfo = encoder.encrypt(userInfo);
            body.put("userInfo", encUserInfo);
        }
        return callServer(api, body);
    }

    /**
     * Both names are required and checked in order; the body carries just the pair. Used by
     * deleteSubAccount.
     */
    private DauthResult apiImplementAMS(ApiEnum api, String mainName, String subName) {
        if (mainName == null || mainName.isEmpty()) {
            logger.error("Missing required parameter mainName");
            return DauthResult.localParamError();
        }

        if (subName == null || subName.isEmpty()) {
            logger.error("Missing required parameter subName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("mainName", mainName);
        body.put("subName", subName);
        return callServer(api, body);
    }

    /**
     * id is a primitive long, so it is always sent, including 0. type goes out by name, genKey
     * always, and keys encrypted when non-null. Backs importAccount.
     */
    private DauthResult apiImplementAITNGAS(ApiEnum api, long id, AccountTypeEnum type, String name,
                                            boolean genKey, String accessKey, String secretKey) {
        if (type == null) {
            logger.error("Missing required parameter type");
            return DauthResult.localParamError();
        }

        if (name == null || name.isEmpty()) {
            logger.error("Missing required parameter name");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("id", id);
        body.put("type", type.getName());
        body.put("name", name);
        body.put("genKey", genKey);
        if (accessKey != null) {
            String encAK = encoder.encrypt(accessKey);
            body.put("accessKey", encAK);
        }
        if (secretKey != null) {
            String encSK = encoder.encrypt(secretKey);
            body.put("secretKey", encSK);
        }
        return callServer(api, body);
    }

    /**
     * groupName and a non-empty members list are required. The GroupMember objects are serialized
     * by fastjson when sendRequest converts the body, so their getters define the wire format.
     * Backs both add and remove.
     */
    private DauthResult apiImplementAGM(ApiEnum api, String groupName, List<GroupMember> members) {
        if (groupName == null || groupName.isEmpty()) {
            logger.error("Missing required parameter groupName");
            return DauthResult.localParamError();
        }

        if (members == null || members.isEmpty()) {
            logger.error("Missing required parameter members");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("groupName", groupName);
        body.put("members", members);
        return callServer(api, body);
    }

    /**
     * Takes plain user names instead of GroupMember objects and wraps each in a one-entry map. For
     * example, users ["u1", "u2"] becomes members [{"userName":"u1"}, {"userName":"u2"}]. It
     * targets the same endpoints as apiImplementAGM.
     */
    private DauthResult apiImplementAGU(ApiEnum api, String groupName, List<String> users) {
        if (groupName == null || groupName.isEmpty()) {
            logger.error("Missing required parameter groupName");
            return DauthResult.localParamError();
        }

        if (users == null || users.isEmpty()) {
            logger.error("Missing required parameter members");
            return DauthResult.localParamError();
        }

        List<Map<String, String>> members = new ArrayList<Map<String, String>>();
        for (String user : users) {
            Map<String, String> member = new HashMap<String, String>();
            member.put("userName", user);
            members.add(member);
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("groupName", groupName);
        body.put("members", members);
        return callServer(api, body);
    }

    /**
     * Body holds only groupName; used by getGroupMembers.
     */
    private DauthResult apiImplementAG(ApiEnum api, String groupName) {
        if (groupName == null || groupName.isEmpty()) {
            logger.error("Missing required parameter groupName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("groupName", groupName);
        return callServer(api, body);
    }

    /**
     * Body holds only mainName; used by getSubAccounts.
     */
    private DauthResult apiImplementAM(ApiEnum api, String mainName) {
        if (mainName == null || mainName.isEmpty()) {
            logger.error("Missing required parameter mainName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("mainName", mainName);
        return callServer(api, body);
    }

    /**
     * Body holds only subName; used by getMainAccount.
     */
    private DauthResult apiImplementAS2(ApiEnum api, String subName) {
        if (subName == null || subName.isEmpty()) {
            logger.error("Missing required parameter subName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("subName", subName);
        return callServer(api, body);
    }

    /**
     * Unlike the optional keys in the create helpers, accessKey is mandatory here: empty is
     * rejected locally. It is encrypted with encoder before being placed in the body next to name.
     */
    private DauthResult apiImplementANA(ApiEnum api, String name, String accessKey) {
        if (name == null || name.isEmpty()) {
            logger.error("Missing required parameter name");
            return DauthResult.localParamError();
        }

        if (accessKey == null || accessKey.isEmpty()) {
            logger.error("Missing required parameter accessKey");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("name", name);
        String encAK = encoder.encrypt(accessKey);
        body.put("accessKey", encAK);
        return callServer(api, body);
    }

    /**
     * serverName and a non-empty options map are required. Each key is checked with
     * AuthOptionEnum.validateOption, and the first unknown key rejects the whole call before any
     * request, so nothing is ever sent partially. Values are not checked locally.
     */
    private DauthResult apiImplementASO(ApiEnum api, String serverName, Map<String, Object> options) {
        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (options == null || options.isEmpty()) {
            logger.error("Missing required parameter options");
            return DauthResult.localParamError();
        }
        for (Map.Entry<String, Object> entry : options.entrySet()) {
            if (!AuthOptionEnum.validateOption(entry.getKey())) {
                logger.error("Invalid option " + entry.getKey());
                return DauthResult.localParamError();
            }
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("serverName", serverName);
        // Options are merged at the top level after serverName is set, so an option keyed
        // serverName would take its place. sendRequest then writes spasVersion and spasTimestamp
        // over any options with those names.
        body.putAll(options);
        return callServer(api, body);
    }

    /**
     * Backs registerResource and deregisterResource. tag and misc are omitted when null or empty,
     * but ownerName is omitted only when null, so an empty ownerName is sent as "".
     * deregisterResource passes null for all three, leaving just resource and serverName.
     */
    private DauthResult apiImplementARSOTM(ApiEnum api, String resource, String serverName,
                                           String ownerName, String tag, String misc) {
        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("resource", resource);
        body.put("serverName", serverName);
        if (tag != null && !tag.isEmpty()) {
            body.put("tag", tag);
        }
        if (misc != null && !misc.isEmpty()) {
            body.put("misc", misc);
        }
        if (ownerName != null) {
            body.put("ownerName", ownerName);
        }
        return callServer(api, body);
    }

    /**
     * id is a primitive and always sent; resource and serverName are required, and ownerName is
     * added when non-null. Used by importResource.
     */
    private DauthResult apiImplementAIRSO(ApiEnum api, long id, String resource, String serverName, String ownerName) {
        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("id", id);
        body.put("resource", resource);
        body.put("serverName", serverName);
        if (ownerName != null) {
            body.put("ownerName", ownerName);
        }
        return callServer(api, body);
    }

    /**
     * resource, actions, serverName and clientName are checked in that order, and the first gap
     * returns localParamError. The two privilege values may not both be set: matchPrivilege 1 with
     * precedePrivilege null passes, while 1 with 2 fails locally. Each optional field is added
     * only when non-null.
     */
    private DauthResult apiImplementARASCOMPT(ApiEnum api, String resource, List<String> actions,
                                              String serverName, String clientName, String ownerName,
                                              Integer matchPrivilege, Integer precedePrivilege,
                                              Long timeout) {
        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (actions == null || actions.isEmpty()) {
            logger.error("Missing required parameter actions");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (clientName == null || clientName.isEmpty()) {
            logger.error("Missing required parameter clientName");
            return DauthResult.localParamError();
        }

        if (matchPrivilege != null && precedePrivilege != null) {
            logger.error("matchPrivilege and precedePrivilege are alternative");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("resource", resource);
        body.put("actions", actions);
        body.put("serverName", serverName);
        body.put("clientName", clientName);
        if (ownerName != null) {
            body.put("ownerName", ownerName);
        }
        if (matchPrivilege != null) {
            body.put("matchPrivilege", matchPrivilege);
        }
        if (precedePrivilege != null) {
            body.put("precedePrivilege", precedePrivilege);
        }
        if (timeout != null) {
            body.put("timeout", timeout);
        }

        return callServer(api, body);
    }

    /**
     * clientNames must be non-empty. actions is added whenever it is non-null, so an empty list is
     * still sent, while ownerName and timeout appear only when non-null. The four
     * batchGrantAccessPermission overloads differ only in which of actions and timeout they pass
     * as null.
     */
    private DauthResult apiImplementARSOCAT(ApiEnum api, String resource, String serverName,
                                         String ownerName, List<String> clientNames, List<String> actions,
                                         Long timeout) {
        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (clientNames == null || clientNames.isEmpty()) {
            logger.error("Missing required parameter clientNames");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("resource", resource);
        body.put("serverName", serverName);
        body.put("clientNames", clientNames);
        if (actions != null) {
            body.put("actions", actions);
        }
        if (ownerName != null) {
            body.put("ownerName", ownerName);
        }
        if (timeout != null) {
            body.put("timeout", timeout);
        }

        return callServer(api, body);
    }

    /**
     * Shared two-field body used by cancelAllAccessPermission, getResourceOptions,
     * getResourceRoles, getResourcePermission and getResourceInfo; only the ApiEnum differs.
     */
    private DauthResult apiImplementARS(ApiEnum api, String resource, String serverName) {

        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("resource", resource);
        body.put("serverName", serverName);

        return callServer(api, body);
    }

    /**
     * Body holds only clientName; used by getClientRoles.
     */
    private DauthResult apiImplementAC(ApiEnum api, String clientName) {

        if (clientName == null || clientName.isEmpty()) {
            logger.error("Missing required parameter clientName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("clientName", clientName);

        return callServer(api, body);
    }

    /**
     * level is sent under authLevel with no local range check, so any int reaches the server.
     */
    private DauthResult apiImplementARSL(ApiEnum api, String resource, String serverName, int level) {
        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("resource", resource);
        body.put("serverName", serverName);
        body.put("authLevel", level);
        return callServer(api, body);
    }

    /**
     * actions is sent under whiteActions with no null or empty check. It shares the
     * SET_RESOURCE_OPTIONS endpoint with apiImplementARSL, and each call sends only one of
     * authLevel or whiteActions.
     */
    private DauthResult apiImplementARSA(ApiEnum api, String resource, String serverName,
                                         List<String> actions) {
        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("resource", resource);
        body.put("serverName", serverName);
        body.put("whiteActions", actions);
        return callServer(api, body);
    }

    /**
     * Both names are required; used by getOwnerOptions.
     */
    private DauthResult apiImplementAOS(ApiEnum api, String ownerName, String serverName) {
        if (ownerName == null || ownerName.isEmpty()) {
            logger.error("Missing required parameter ownerName");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("ownerName", ownerName);
        body.put("serverName", serverName);
        return callServer(api, body);
    }

    /**
     * Same checks as apiImplementAOS, plus an authLevel that is always sent and not range-checked.
     */
    private DauthResult apiImplementAOSA(ApiEnum api, String ownerName, String serverName,
                                         int authLevel) {
        if (ownerName == null || ownerName.isEmpty()) {
            logger.error("Missing required parameter ownerName");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("ownerName", ownerName);
        body.put("serverName", serverName);
        body.put("authLevel", authLevel);
        return callServer(api, body);
    }

    /**
     * policies must be non-empty. ActionPolicy objects are serialized by fastjson as part of the
     * body.
     */
    private DauthResult apiImplementASP(ApiEnum api, String serverName, List<ActionPolicy> policies) {
        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (policies == null || policies.isEmpty()) {
            logger.error("Missing required parameter policies");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("serverName", serverName);
        body.put("policies", policies);
        return callServer(api, body);
    }

    /**
     * All three are required; type goes out as type.getName(). Shared by add to and remove from
     * the access list.
     */
    private DauthResult apiImplementAOTC(ApiEnum api, String ownerName, AccessListTypeEnum type,
                                         List<String> clientNames) {
        if (ownerName == null || ownerName.isEmpty()) {
            logger.error("Missing required parameter ownerName");
            return DauthResult.localParamError();
        }

        if (type == null) {
            logger.error("Missing required parameter type");
            return DauthResult.localParamError();
        }

        if (clientNames == null || clientNames.isEmpty()) {
            logger.error("Missing required parameter clientNames");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("ownerName", ownerName);
        body.put("type", type.getName());
        body.put("clientNames", clientNames);
        return callServer(api, body);
    }

    /**
     * Like apiImplementAOTC without the client list; used to read a list of the given type.
     */
    private DauthResult apiImplementAOT(ApiEnum api, String ownerName, AccessListTypeEnum type) {
        if (ownerName == null || ownerName.isEmpty()) {
            logger.error("Missing required parameter ownerName");
            return DauthResult.localParamError();
        }

        if (type == null) {
            logger.error("Missing required parameter type");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("ownerName", ownerName);
        body.put("type", type.getName());
        return callServer(api, body);
    }

    /**
     * restrictNames must be non-empty; shared by add to and remove from the restrict list.
     */
    private DauthResult apiImplementASR(ApiEnum api, String serverName, List<String> restrictNames) {
        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (restrictNames == null || restrictNames.isEmpty()) {
            logger.error("Missing required parameter restrictNames");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("serverName", serverName);
        body.put("restrictNames", restrictNames);
        return callServer(api, body);
    }

    /**
     * All three fields are required and non-empty, so setConfig cannot send an empty content.
     */
    private DauthResult apiImplementADGC(ApiEnum api, String dataId, String group, String content) {
        if (dataId == null || dataId.isEmpty()) {
            logger.error("Missing required parameter dataId");
            return DauthResult.localParamError();
        }

        if (group == null || group.isEmpty()) {
            logger.error("Missing required parameter group");
            return DauthResult.localParamError();
        }

        if (content == null || content.isEmpty()) {
            logger.error("Missing required parameter content");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("dataId", dataId);
        body.put("group", group);
        body.put("content", content);
        return callServer(api, body);
    }

    /**
     * dataId and group are required; used by getConfig and removeConfig.
     */
    private DauthResult apiImplementADG(ApiEnum api, String dataId, String group) {
        if (dataId == null || dataId.isEmpty()) {
            logger.error("Missing required parameter dataId");
            return DauthResult.localParamError();
        }

        if (group == null || group.isEmpty()) {
            logger.error("Missing required parameter group");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("dataId", dataId);
        body.put("group", group);
        return callServer(api, body);
    }

    /**
     * domains must be non-empty; shared by the add and remove SSO domain calls.
     */
    private DauthResult apiImplementAD(ApiEnum api, List<String> domains) {
        if (domains == null || domains.isEmpty()) {
            logger.error("Missing required parameter domains");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("domains", domains);
        return callServer(api, body);
    }

    /**
     * force is a boxed Boolean and is sent only when non-null. createRole, getRole and
     * getRoleClients pass null, so their bodies carry just roleName and ownerName.
     */
    private DauthResult apiImplementAROF(ApiEnum api, String roleName, String ownerName, Boolean force) {
        if (roleName == null || roleName.isEmpty()) {
            logger.error("Missing required parameter roleName");
            return DauthResult.localParamError();
        }

        if (ownerName == null || ownerName.isEmpty()) {
            logger.error("Missing required parameter ownerName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("roleName", roleName);
        body.put("ownerName", ownerName);
        if (force != null) {
            body.put("force", force);
        }
        return callServer(api, body);
    }

    /**
     * Three required names checked in order; used by getRolePermission.
     */
    private DauthResult apiImplementAROS(ApiEnum api, String roleName, String ownerName,
                                         String serverName) {
        if (roleName == null || roleName.isEmpty()) {
            logger.error("Missing required parameter roleName");
            return DauthResult.localParamError();
        }

        if (ownerName == null || ownerName.isEmpty()) {
            logger.error("Missing required parameter ownerName");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("roleName", roleName);
        body.put("ownerName", ownerName);
        body.put("serverName", serverName);
        return callServer(api, body);
    }

    /**
     * As apiImplementAROS plus a non-empty permissions list, which fastjson serializes. Shared by
     * update and delete of role permissions.
     */
    private DauthResult apiImplementAROSP(ApiEnum api, String roleName, String ownerName,
                                          String serverName, List<Permission> permissions) {
        if (roleName == null || roleName.isEmpty()) {
            logger.error("Missing required parameter roleName");
            return DauthResult.localParamError();
        }

        if (ownerName == null || ownerName.isEmpty()) {
            logger.error("Missing required parameter ownerName");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (permissions == null || permissions.isEmpty()) {
            logger.error("Missing required parameter permissions");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("roleName", roleName);
        body.put("ownerName", ownerName);
        body.put("serverName", serverName);
        body.put("permissions", permissions);
        return callServer(api, body);
    }

    /**
     * Three required names; timeout is added only when non-null, which is why unbindRoleClient,
     * passing null, sends no timeout.
     */
    private DauthResult apiImplementAROCT(ApiEnum api, String roleName, String ownerName,
                                          String clientName, Long timeout) {
        if (roleName == null || roleName.isEmpty()) {
            logger.error("Missing required parameter roleName");
            return DauthResult.localParamError();
        }

        if (ownerName == null || ownerName.isEmpty()) {
            logger.error("Missing required parameter ownerName");
            return DauthResult.localParamError();
        }

        if (clientName == null || clientName.isEmpty()) {
            logger.error("Missing required parameter clientName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("roleName", roleName);
        body.put("ownerName", ownerName);
        body.put("clientName", clientName);
        if (timeout != null) {
            body.put("timeout", timeout);
        }
        return callServer(api, body);
    }

    /**
     * Both names are required; used by getClientResource.
     */
    private DauthResult apiImplementASC2(ApiEnum api, String serverName, String clientName) {
        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (clientName == null || clientName.isEmpty()) {
            logger.error("Missing required parameter clientName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("serverName", serverName);
        body.put("clientName", clientName);
        return callServer(api, body);
    }

    /**
     * subs is only null-checked, so an empty list passes and is sent, unlike most list arguments
     * here. source is a primitive int and always sent.
     */
    private DauthResult apiImplementAMSS(ApiEnum api, String mainName, List<SubAccount> subs, int source) {
        if (mainName == null || mainName.isEmpty()) {
            logger.error("Missing required parameter mainName");
            return DauthResult.localParamError();
        }

        if (subs == null) {
            logger.error("Missing required parameter subs");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("mainName", mainName);
        body.put("subs", subs);
        body.put("source", source);
        return callServer(api, body);
    }

    /**
     * Same four required checks as apiImplementARASCOMPT but with no optional fields; used by
     * checkAccessPermission.
     */
    private DauthResult apiImplementARASC(ApiEnum api, String resource, List<String> actions,
                                          String serverName, String clientName) {
        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (actions == null || actions.isEmpty()) {
            logger.error("Missing required parameter actions");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (clientName == null || clientName.isEmpty()) {
            logger.error("Missing required parameter clientName");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("resource", resource);
        body.put("actions", actions);
        body.put("serverName", serverName);
        body.put("clientName", clientName);

        return callServer(api, body);
    }

    /**
     * ips is only null-checked, so an empty list is accepted and sent. type goes out as
     * type.getName().
     */
    private DauthResult apiImplementASRTI(ApiEnum api, String serverName, String resource,
                                         IPTypeEnum type, List<String> ips) {
        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (type == null) {
            logger.error("Missing required parameter type");
            return DauthResult.localParamError();
        }

        if (ips == null) {
            logger.error("Missing required parameter ips");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("serverName", serverName);
        body.put("resource", resource);
        body.put("type", type.getName());
        body.put("ips", ips);
        return callServer(api, body);
    }

    /**
     * Same as apiImplementASRTI without the IP list; used by getIPList.
     */
    private DauthResult apiImplementASRT(ApiEnum api, String serverName, String resource,
                                         IPTypeEnum type) {
        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (type == null) {
            logger.error("Missing required parameter type");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("serverName", serverName);
        body.put("resource", resource);
        body.put("type", type.getName());
        return callServer(api, body);
    }

    /**
     * token is required, and expireTime is a primitive long sent as given, 0 included, with no
     * range check.
     */
    private DauthResult apiImplementASTE(ApiEnum api, String serverName, String token, long expireTime) {
        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (token == null || token.isEmpty()) {
            logger.error("Missing required parameter token");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("serverName", serverName);
        body.put("token", token);
        body.put("expireTime", expireTime);
        return callServer(api, body);
    }

    /**
     * A null tag becomes "" so the tag field is always present. This differs from
     * registerResource, which omits a null or empty tag.
     */
    private DauthResult apiImplementARST(ApiEnum api, String resource, String serverName, String tag) {
        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (tag == null) {
            tag = "";
        }
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("resource", resource);
        body.put("serverName", serverName);
        body.put("tag", tag);
        return callServer(api, body);
    }

    /**
     * Same pattern as apiImplementARST for misc: null becomes "" and the field is always sent.
     */
    private DauthResult apiImplementARSM(ApiEnum api, String resource, String serverName, String misc) {
        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (misc == null) {
            misc = "";
        }
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("resource", resource);
        body.put("serverName", serverName);
        body.put("misc", misc);
        return callServer(api, body);
    }

    /**
     * A null ownerName becomes "", so the owner field is always present in the
     * UPDATE_RESOURCE_INFO body.
     */
    private DauthResult apiImplementARSO(ApiEnum api, String resource, String serverName, String ownerName) {
        if (resource == null || resource.isEmpty()) {
            logger.error("Missing required parameter resource");
            return DauthResult.localParamError();
        }

        if (serverName == null || serverName.isEmpty()) {
            logger.error("Missing required parameter serverName");
            return DauthResult.localParamError();
        }

        if (ownerName == null) {
            ownerName = "";
        }
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("resource", resource);
        body.put("serverName", serverName);
        body.put("ownerName", ownerName);
        return callServer(api, body);
    }

    /**
     * Both server names are required; shared by the synchronous and asynchronous clone calls.
     */
    private DauthResult apiImplementAST(ApiEnum api, String sourceServer, String targetServer) {
        if (sourceServer == null || sourceServer.isEmpty()) {
            logger.error("Missing required parameter sourceServer");
            return DauthResult.localParamError();
        }

        if (targetServer == null || targetServer.isEmpty()) {
            logger.error("Missing required parameter targetServer");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("sourceServer", sourceServer);
        body.put("targetServer", targetServer);
        return callServer(api, body);
    }

    /**
     * taskId is required and is the only field sent.
     */
    private DauthResult apiImplementAT(ApiEnum api, String taskId) {
        if (taskId == null || taskId.isEmpty()) {
            logger.error("Missing required parameter taskId");
            return DauthResult.localParamError();
        }

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("taskId", taskId);
        return callServer(api, body);
    }

    /**
     * 初始化管理员账号
     *
     * @param type      管理员的账号类型
     * @param name      管理员的登陆名
     * @param id        管理员的ID，可选
     * @param accessKey 密钥，可选
     * @param secretKey 密钥，可选
     */
    public DauthResult initAdmin(AccountTypeEnum type, String name, Long id,
                                 String accessKey, String secretKey) {
        // Local checks require type and a non-empty name; id and both keys are forwarded only when
        // non-null.
        return apiImplementATNIAS(ApiEnum.INIT_ADMIN, type, name, id, accessKey, secretKey);
    }

    /**
     * 根据名字获取用户或群组的密钥
     *
     * @param name 用户或群组的名字
     */
    public DauthResult getKey(String name) {
        // The GET_KEY branch of handleResponse decrypts every entry of the returned keys array
        // before the caller sees it.
        return apiImplementAN(ApiEnum.GET_KEY, name);
    }

    /**
     * 检查用户名或者群组名是否未被占用
     *
     * @param name 需要检查的用户名或者群组名
     */
    public DauthResult checkVacantName(String name) {
        return apiImplementAN(ApiEnum.CHECK_VACANT_NAME, name);
    }

    /**
     * 删除指定的用户
     *
     * @param name 删除的用户名
     */
    public DauthResult deleteUser(String name) {
        return apiImplementAN(ApiEnum.DELETE_USER, name);
    }

    /**
     * 删除指定的群组
     *
     * @param name 删除的群组名
     */
    public DauthResult deleteGroup(String name) {
        return apiImplementAN(ApiEnum.DELETE_GROUP, name);
    }

    /**
     * 获取指定用户的额外信息
     *
     * @param name 名字
     */
    public DauthResult getUserInfo(String name) {
        // The reply's userInfo string is decrypted and replaced with a parsed JSONObject by
        // handleResponse.
        return apiImplementAN(ApiEnum.GET_USER_INFO, name);
    }

    /**
     * 授权模型数据同步
     *
     * @param serverName 鉴权服务名
     */
    public DauthResult syncData(String serverName) {
        return apiImplementAS(ApiEnum.SYNC_DATA, serverName);
    }

    /**
     * 获取授权服务的配置
     *
     * @param serverName 鉴权服务名
     */
    public DauthResult getAuthOptions(String serverName) {
        return apiImplementAS(ApiEnum.GET_AUTH_OPTIONS, serverName);
    }

    /**
     * 获取授权服务的所有资源
     *
     * @param serverName 鉴权服务名
     */
    public DauthResult getAuthResource(String serverName) {
        return apiImplementAS(ApiEnum.GET_AUTH_RESOURCE, serverName);
    }

    /**
     * 获取授权服务的ActionPolicy
     *
     * @param serverName 鉴权服务名
     */
    public DauthResult getActionPolicies(String serverName) {
        return apiImplementAS(ApiEnum.GET_ACTION_POLICIES, serverName);
    }

    /**
     * 获取授权服务的限制列表
     *
     * @param serverName 鉴权服务名
     */
    public DauthResult getRestrictList(String serverName) {
        return apiImplementAS(ApiEnum.GET_RESTRICT_LIST, serverName);
    }

    /**
     * 获取资源所有者拥有的所有资源
     *
     * @param ownerName 资源所有者的用户名或群组名
     */
    public DauthResult getOwnResource(String ownerName) {
        return apiImplementAO(ApiEnum.GET_OWN_RESOURCE, ownerName);
    }

    /**
     * 给指定客户端授予指定API的调用权限
     *
     * @param apiName    API名
     * @param clientName 授权对象
     * @param params     附加参数，可以传null
     */
    public DauthResult grantAPIPermission(String apiName, String clientName, List<String> params) {
        // A null or empty params list is dropped from the body entirely.
        return apiImplementAACP(ApiEnum.GRANT_API_PERMISSION, apiName, clientName, params);
    }

    /**
     * 取消指定客户端授权的指定API的调用权限
     *
     * @param apiName    API名
     * @param clientName 授权对象
     * @param params     附加参数，可以传null
     */
    public DauthResult cancelAPIPermission(String apiName, String clientName, List<String> params) {
        return apiImplementAACP(ApiEnum.CANCEL_API_PERMISSION, apiName, clientName, params);
    }

    /**
     * 创建用户
     *
     * @param name      用户名
     * @param genKey    是否生成密钥
     * @param accessKey 密钥，可为null
     * @param secretKey 密钥，可为null
     */
    public DauthResult createUser(String name, boolean genKey, String accessKey, String secretKey) {
        // Passes null source and info, so neither field appears in the request body.
        return createUser(name, genKey, accessKey, secretKey, null, null);
    }

    /**
     * 创建用户
     *
     * @param name      用户名
     * @param genKey    是否生成密钥
     * @param accessKey 密钥，可为null
     * @param secretKey 密钥，可为null
     * @param source    用户来源
     * @param info      额外信息
     */
    public DauthResult createUser(String name, boolean genKey, String accessKey, String secretKey,
                                  Integer source, UserInfo info) {
        // Keys and serialized UserInfo are encrypted before sending; returned keys are decrypted
        // before the result is returned.
        return apiImplementANGASSI(ApiEnum.CREATE_USER, name, genKey, accessKey,
                secretKey, source, info);
    }

    /**
     * 更新用户信息
     *
     * @param name 用户名
     * @param info 用户额外信息
     */
    public DauthResult updateUserInfo(String name, UserInfo info) {
        // With a null info only the name is sent.
        return apiImplementANI(ApiEnum.UPDATE_USER_INFO, name, info);
    }

    /**
     * 给用户或者群组添加密钥
     *
     * @param name      用户名或群组名
     * @param genKey    是否生成密钥
     * @param accessKey 密钥，可为null
     * @param secretKey 密钥，可为null
     */
    public DauthResult addKey(String name, boolean genKey, String accessKey, String secretKey) {
        // Supplied keys are encrypted; the key pair in the reply is decrypted by the ADD_KEY
        // branch.
        return apiImplementANGAS(ApiEnum.ADD_KEY, name, genKey, accessKey, secretKey);
    }

    /**
     * 创建群组
     *
     * @param groupName 群组名
     * @param adminName 群主用户名，可选
     * @param genKey    是否生成密钥
     * @param accessKey 密钥，可为null
     * @param secretKey 密钥，可为null
     */
    public DauthResult createGroup(String groupName, String adminName, boolean genKey,
                                   String accessKey, String secretKey) {
        // Delegates with null source and info, so neither is sent.
        return createGroup(groupName, adminName, genKey, accessKey, secretKey, null, null);
    }

    /**
     * 创建群组
     *
     * @param groupName 群组名
     * @param adminName 群主用户名，可选
     * @param genKey    是否生成密钥
     * @param accessKey 密钥，可为null
     * @param secretKey 密钥，可为null
     * @param source    群组来源
     */
    public DauthResult createGroup(String groupName, String adminName, boolean genKey,
                                   String accessKey, String secretKey, Integer source) {
        // Delegates with null info, so no userInfo field is sent.
        return createGroup(groupName, adminName, genKey, accessKey, secretKey, source, null);
    }

    /**
     * 创建群组
     *
     * @param groupName 群组名
     * @param adminName 群主用户名，可选
     * @param genKey    是否生成密钥
     * @param accessKey 密钥，可为null
     * @param secretKey 密钥，可为null
     * @param source    群组来源
     * @param info      额外信息
     */
    public DauthResult createGroup(String groupName, String adminName, boolean genKey,
                                   String accessKey, String secretKey, Integer source,
                                   UserInfo info) {
        return apiImplementAGAGASSI(ApiEnum.CREATE_GROUP, groupName, adminName, genKey,
                accessKey, secretKey, source, info);
    }

    /**
     * 创建子账号
     *
     * @param mainName  主账号AccountName
     * @param subName   子账号AccountName
     * @param genKey    是否生成密钥
     * @param accessKey 密钥，可为null
     * @param secretKey 密钥，可为null
     * @param source    账号来源
     * @param info      额外信息
     */
    public DauthResult createSubAccount(String mainName, String subName, boolean genKey,
                                        String accessKey, String secretKey, Integer source,
                                        UserInfo info) {
        // Both names are required; reply keys are decrypted through the CREATE_SUB_ACCOUNT branch.
        return apiImplementAMSGASSI(ApiEnum.CREATE_SUB_ACCOUNT, mainName, subName, genKey,
                accessKey, secretKey, source, info);
    }

    /**
     * 删除子账号
     *
     * @param mainName 主账号AccountName
     * @param subName  子账号AccountName
     */
    public DauthResult deleteSubAccount(String mainName, String subName) {
        return apiImplementAMS(ApiEnum.DELETE_SUB_ACCOUNT, mainName, subName);
    }

    /**
     * 获取某个主账号下的所有子账号
     *
     * @param mainName 主账号AccountName
     */
    public DauthResult getSubAccounts(String mainName) {
        return apiImplementAM(ApiEnum.GET_SUB_ACCOUNTS, mainName);
    }

    /**
     * 获取子账号的主账号
     *
     * @param subName 子账号AccountName
     */
    public DauthResult getMainAccount(String subName) {
        return apiImplementAS2(ApiEnum.GET_MAIN_ACCOUNT, subName);
    }

    /**
     * 往群组中添加成员
     *
     * @param groupName 群组名
     * @param members   成员信息
     */
    public DauthResult addGroupMembers(String groupName, List<GroupMember> members) {
        return apiImplementAGM(ApiEnum.ADD_GROUP_MEMBERS, groupName, members);
    }

    /**
     * 往群组中添加成员
     *
     * @param groupName 群组名
     * @param users     成员的用户名
     */
    public DauthResult addGroupUsers(String groupName, List<String> users) {
        // Calls the same ADD_GROUP_MEMBERS endpoint as addGroupMembers, but each name is wrapped
        // as a member object with only userName set.
        return apiImplementAGU(ApiEnum.ADD_GROUP_MEMBERS, groupName, users);
    }

    /**
     * 从群组中删除成员
     *
     * @param groupName 群组名
     * @param members   成员信息
     */
    public DauthResult removeGroupMembers(String groupName, List<GroupMember> members) {
        return apiImplementAGM(ApiEnum.REMOVE_GROUP_MEMBERS, groupName, members);
    }

    /**
     * 从群组中删除成员
     *
     * @param groupName 群组名
     * @param users     成员的用户名
     */
    public DauthResult removeGroupUsers(String groupName, List<String> users) {
        // Calls the same REMOVE_GROUP_MEMBERS endpoint as removeGroupMembers, with member objects
        // built from names alone.
        return apiImplementAGU(ApiEnum.REMOVE_GROUP_MEMBERS, groupName, users);
    }

    /**
     * 获取群组的所有成员
     *
     * @param groupName 群组名
     */
    public DauthResult getGroupMembers(String groupName) {
        return apiImplementAG(ApiEnum.GET_GROUP_MEMBERS, groupName);
    }

    /**
     * 删除密钥
     *
     * @param name      用户名或群组名
     * @param accessKey 密钥
     */
    public DauthResult removeKey(String name, String accessKey) {
        // Both arguments are mandatory; accessKey is encrypted before sending.
        return apiImplementANA(ApiEnum.REMOVE_KEY, name, accessKey);
    }

    /**
     * 设置鉴权服务属性。
     * 关键参数说明(均可选):<br>
     * isStrictMode(bool): 是否是严格模式<br>
     * isStrictResource(bool): 是否要求对资源注册后才允许授权<br>
     * notifyUrl(String): 权限通知的推送地址<br>
     * tokenTTL(Integer): 产生的token的有效期(分钟数)<br>
     * permissionTTL(Integer): 推送的权限的有效期<br>
     * defaultAuthLevel(Integer): 设置默认的安全等级<br>
     *
     * @param serverName       鉴权服务名
     * @param options          鉴权服务配置参数
     */
    public DauthResult setAuthOptions(String serverName, Map<String, Object> options) {
        // Any option key rejected by AuthOptionEnum.validateOption fails the whole call locally;
        // accepted keys are sent as top-level body fields.
        return apiImplementASO(ApiEnum.SET_AUTH_OPTIONS, serverName, options);
    }

    /**
     * 注册资源
     *
     * @param resource   资源路径
     * @param serverName 所属的鉴权服务名
     * @param ownerName  资源的所有者（用户名或群组名），可为null
     */
    public DauthResult registerResource(String resource, String serverName, String ownerName) {
        // Passes null tag and misc, so only resource, serverName and a non-null ownerName are
        // sent.
        return apiImplementARSOTM(ApiEnum.REGISTER_RESOURCE, resource, serverName, ownerName, null, null);
    }

    /**
     * 注册资源
     *
     * @param resource   资源路径
     * @param serverName 所属的鉴权服务名
     * @param ownerName  资源的所有者（用户名或群组名），可为null
     * @param tag        资源的tag，为null或空时不发送
     * @param misc       资源的misc，为null或空时不发送
     */
    public DauthResult registerResource(String resource, String serverName,
                                        String ownerName, String tag, String misc) {
        // Empty tag or misc strings are treated like null and left out.
        return apiImplementARSOTM(ApiEnum.REGISTER_RESOURCE, resource, serverName, ownerName, tag, misc);
    }

    /**
     * 删除资源注册
     *
     * @param resource   资源路径值
     * @param serverName 所属的鉴权服务名
     */
    public DauthResult deregisterResource(String resource, String serverName) {
        // Reuses the registration helper with every optional value null, so the body holds just
        // resource and serverName.
        return apiImplementARSOTM(ApiEnum.DEREGISTER_RESOURCE, resource, serverName, null, null, null);
    }

    /**
     * 给指定客户端授予指定资源的相应权限
     *
     * @param resource 指定的资源
     * @param actions  指定的操作权限
     * @param serverName 指定的创建该资源的鉴权服务名
     * @param clientName 指定的客户端
     * @param ownerName  申请该权限的用户
     */
    public DauthResult grantAccessPermission(String resource, List<String> actions, String serverName,
                                             String clientName, String ownerName) {
        // Delegates with no privilege values and no timeout, so none of those fields is sent.
        return grantAccessPermission(resource, actions, serverName, clientName, ownerName, null, null, null);
    }

    /**
     * 给指定客户端授予指定资源的相应权限
     *
     * @param resource 指定的资源
     * @param actions  指定的操作权限
     * @param serverName 指定的创建该资源的鉴权服务名
     * @param clientName 指定的客户端
     * @param ownerName  申请该权限的用户
     * @param matchPrivilege 指明该权限和之前的哪些权限能重合
     * @param precedePrivilege 指明该权限对之前的权限能覆盖（即：具有了该权限就相当于具有之前的某个权限）
     */
    public DauthResult grantAccessPermission(String resource, List<String> actions, String serverName,
                                             String clientName, String ownerName, Integer matchPrivilege, Integer precedePrivilege) {
        // Delegates with a null timeout; at most one of the two privilege values may be non-null.
        return grantAccessPermission(resource, actions, serverName, clientName, ownerName, matchPrivilege, precedePrivilege, null);
    }

    /**
     * 给指定客户端授予指定资源的相应权限
     *
     * @param resource 指定的资源
     * @param actions  指定的操作权限
     * @param serverName 指定的创建该资源的鉴权服务名
     * @param clientName 指定的客户端
     * @param ownerName  申请该权限的用户
     * @param matchPrivilege 指明该权限和之前的哪些权限能重合
     * @param precedePrivilege 指明该权限对之前的权限能覆盖（即：具有了该权限就相当于具有之前的某个权限）
     * @param timeout 权限的有效时间
     */
    public DauthResult grantAccessPermission(String resource, List<String> actions, String serverName,
                                             String clientName, String ownerName, Integer matchPrivilege,
                                             Integer precedePrivilege, Long timeout) {
        return apiImplementARASCOMPT(ApiEnum.GRANT_ACCESS_PERMISSION, resource, actions, serverName,
                clientName, ownerName, matchPrivilege, precedePrivilege, timeout);
    }

    /**
     * 取消指定客户端授予指定资源的相应权限
     *
     * @param resource 指定的资源
     * @param actions  指定的操作权限
     * @param serverName 指定的创建该资源的鉴权服务名
     * @param clientName 指定的客户端
     */
    public DauthResult cancelAccessPermission(String resource, List<String> actions, String serverName,
                                              String clientName) {
        return cancelAccessPermission(resource, actions, serverName, clientName, null, null);
    }

    /**
     * 取消指定客户端授予指定资源的相应权限
     *
     * @param resource 指定的资源
     * @param actions  指定的操作权限
     * @param serverName 指定的创建该资源的鉴权服务名
     * @param clientName 指定的客户端
     * @param matchPrivilege 权限必须是哪些权限的交集才能被取消
     * @param precedePrivilege 权限必须被哪些权限覆盖
     */
    public DauthResult cancelAccessPermission(String resource, List<String> actions, String serverName,
                                              String clientName, Integer matchPrivilege, Integer precedePrivilege) {
        // ownerName and timeout are always null on this path, so a cancel body never carries them.
        return apiImplementARASCOMPT(ApiEnum.CANCEL_ACCESS_PERMISSION, resource, actions, serverName,
                clientName, null, matchPrivilege, precedePrivilege, null);
    }

    /**
     * 给指定客户端列表授予指定资源的指定权限
     *
     * @param resource 指定的资源
     * @param serverName 指定的创建该资源的鉴权服务名
     * @param ownerName 申请该权限的用户
     * @param clientNames 指定的客户端列表
     */
    public DauthResult batchGrantAccessPermission(String resource, String serverName,
                                                  String ownerName, List<String> clientNames) {
        // With actions and timeout both null, only resource, serverName, ownerName (if given) and
        // clientNames are sent.
        return apiImplementARSOCAT(ApiEnum.BATCH_GRANT_ACCESS_PERMISSION, resource, serverName,
                ownerName, clientNames, null, null);
    }

    /**
     * 给指定客户端列表授予指定资源的指定权限
     *
     * @param resource 指定的资源
     * @param serverName 指定的创建该资源的鉴权服务名
     * @param ownerName 申请该权限的用户
     * @param clientNames 指定的客户端列表
     * @param actions 指定的操作列表
     */
    public DauthResult batchGrantAccessPermission(String resource, String serverName,
                                                  String ownerName, List<String> clientNames,
                                                  List<String> actions) {
        return apiImplementARSOCAT(ApiEnum.BATCH_GRANT_ACCESS_PERMISSION, resource, serverName,
                ownerName, clientNames, actions, null);
    }

    /**
     * 给指定客户端列表授予指定资源的指定权限
     *
     * @param resource 指定的资源
     * @param serverName 指定的创建该资源的鉴权服务名
     * @param ownerName 申请该权限的用户
     * @param clientNames 指定的客户端列表
     * @param timeout 指定权限的有效期
     */
    public DauthResult batchGrantAccessPermission(String resource, String serverName,
                                                  String ownerName, List<String> clientNames,
                                                  Long timeout) {
        return apiImplementARSOCAT(ApiEnum.BATCH_GRANT_ACCESS_PERMISSION, resource, serverName,
                ownerName, clientNames, null, timeout);
    }

    /**
     * 给指定客户端列表授予指定资源的指定权限
     *
     * @param resource 指定的资源
     * @param serverName 指定的创建该资源的鉴权服务名
     * @param ownerName 申请该权限的用户
     * @param clientNames 指定的客户端列表
     * @param actions 指定的操作列表
     * @param timeout 指定权限的有效期
     */
    public DauthResult batchGrantAccessPermission(String resource, String serverName,
                                                  String ownerName, List<String> clientNames,
                                                  List<String> actions, Long timeout) {
        return apiImplementARSOCAT(ApiEnum.BATCH_GRANT_ACCESS_PERMISSION, resource, serverName,
                ownerName, clientNames, actions, timeout);
    }

    /**
     * 删除某个资源的所有权限
     *
     * @param resource 资源路径值
     * @param serverName 所属的鉴权服务名
     */
    public DauthResult cancelAllAccessPermission(String resource, String serverName) {
        return apiImplementARS(ApiEnum.CANCEL_ALL_ACCESS_PERMISSION, resource, serverName);
    }

    /**
     * 获取资源的properties
     *
     * @param resource   资源路径值
     * @param serverName 所属的鉴权服务名
     */
    public DauthResult getResourceOptions(String resource, String serverName) {
        return apiImplementARS(ApiEnum.GET_RESOURCE_OPTIONS, resource, serverName);
    }

    /**
     * 设置资源的授权级别
     *
     * @param resource 资源路径值
     * @param serverName 所属的鉴权服务名
     * @param authLevel  资源的授权级别
     */
    public DauthResult setResourceOptions(String resource, String serverName, int authLevel) {
        // Pure alias: forwards unchanged to setResourceAuthLevel.
        return setResourceAuthLevel(resource, serverName, authLevel);
    }

    /**
     * 设置资源授权级别
     *
     * @param resource 资源路径值
     * @param serverName 所属的鉴权服务名
     * @param authLevel  资源的授权级别
     */
    public DauthResult setResourceAuthLevel(String resource, String serverName, int authLevel) {
        // Sends authLevel through SET_RESOURCE_OPTIONS; whiteActions is not part of this body.
        return apiImplementARSL(ApiEnum.SET_RESOURCE_OPTIONS, resource, serverName, authLevel);
    }

    /**
     * 设置资源对所有者和 白名单ID 放行的Action
     *
     * @param resource 资源路径值
     * @param serverName 所属的鉴权服务名
     * @param actions    白名单Action
     */
    public DauthResult setResourceWhiteActions(String resource, String serverName, List<String> actions) {
        // Uses the same SET_RESOURCE_OPTIONS endpoint as setResourceAuthLevel but sends
        // whiteActions instead of authLevel.
        return apiImplementARSA(ApiEnum.SET_RESOURCE_OPTIONS, resource, serverName, actions);
    }

    /**
     * 获取某人在某鉴权服务的 properties
     *
     * @param ownerName      用户名或群组名
     * @param serverName     所属的鉴权服务名
     */
    public DauthResult getOwnerOptions(String ownerName, String serverName) {
        return apiImplementAOS(ApiEnum.GET_OWNER_OPTIONS, ownerName, serverName);
    }

    /**
     * 设置某人在某鉴权服务的 properties
     *
     * @param ownerName      用户名或群组名
     * @param serverName     所属的鉴权服务名
     * @param authLevel      资源的授权级别
     */
    public DauthResult setOwnerOptions(String ownerName, String serverName, int authLevel) {
        // authLevel is sent as given with no local range check.
        return apiImplementAOSA(ApiEnum.SET_OWNER_OPTIONS, ownerName, serverName, authLevel);
    }

    /**
     * 设置某些Action的Policy
     *
     * @param serverName 所属的鉴权服务名 serverName
     * @param policies 某些Action Policy的集合。
     */
    public DauthResult updateActionPolicies(String serverName, List<ActionPolicy> policies) {
        return apiImplementASP(ApiEnum.UPDATE_ACTION_POLICIES, serverName, policies);
    }

    /**
     * 增加AccessList
     *
     * @param ownerName 用户名或群组名
     * @param type 白名单或黑名单
     * @param clientNames 白或者黑的clientName
     */
    public DauthResult addToAccessList(String ownerName, AccessListTypeEnum type, List<String> clientNames) {
        return apiImplementAOTC(ApiEnum.ADD_TO_ACCESS_LIST, ownerName, type, clientNames);
    }

    /**
     * 删除AccessList
     *
     * @param ownerName 用户名或群组名
     * @param type 白名单或黑名单
     * @param clientNames 白或者黑的clientName
     */
    public DauthResult removeFromAccessList(String ownerName, AccessListTypeEnum type, List<String> clientNames) {
        return apiImplementAOTC(ApiEnum.REMOVE_FROM_ACCESS_LIST, ownerName, type, clientNames);
    }

    /**
     * 获取AccessList的AccessName
     *
     * @param ownerName 用户名或群组名
     * @param type 白名单或黑名单
     */
    public DauthResult getAccessList(String ownerName, AccessListTypeEnum type) {
        return apiImplementAOT(ApiEnum.GET_ACCESS_LIST, ownerName, type);
    }

    /**
     * 在鉴权列表增加被限制的ID
     *
     * @param serverName 鉴权列表服务名
     * @param restrictNames 需要被限制的ID
     */
    public DauthResult addToRestrictList(String serverName, List<String> restrictNames) {
        return apiImplementASR(ApiEnum.ADD_TO_RESTRICT_LIST, serverName, restrictNames);
    }

    /**
     * 在鉴权列表删除被限制的ID
     *
     * @param serverName 鉴权列表服务名
     * @param restrictNames 需要取消限制的ID
     */
    public DauthResult removeFromRestrictList(String serverName, List<String> restrictNames) {
        return apiImplementASR(ApiEnum.REMOVE_FROM_RESTRICT_LIST, serverName, restrictNames);
    }

    /**
     * 导入账号
     *
     * @param id      用户ID
     * @param type    账号类型
     * @param name    用户名
     * @param genKey  是否生成密钥
     * @param accessKey 用户AccessKey
     * @param secretKey 用户SecretKey
     */
    public DauthResult importAccount(long id, AccountTypeEnum type, String name,
                                     boolean genKey, String accessKey, String secretKey) {
        // id is always sent; supplied keys are encrypted as in createUser.
        return apiImplementAITNGAS(ApiEnum.IMPORT_ACCOUNT, id, type, name, genKey, accessKey, secretKey);
    }

    /**
     * 导入资源
     *
     * @param id      资源id
     * @param resource 资源值
     * @param serverName 鉴权服务名
     * @param ownerName 所有者的用户名或群组名
     */
    public DauthResult importResource(long id, String resource, String serverName, String ownerName) {
        // id is always sent; ownerName is added only when non-null.
        return apiImplementAIRSO(ApiEnum.IMPORT_RESOURCE, id, resource, serverName, ownerName);
    }

    /**
     * 获取配置字段
     *
     * @param dataId  DataId
     * @param group Group
     */
    public DauthResult getConfig(String dataId, String group) {
        return apiImplementADG(ApiEnum.GET_CONFIG, dataId, group);
    }

    /**
     * 修改或创建配置字段，参数要传入整个字段的值。
     *
     * @param dataId  DataId
     * @param group Group
     * @param content 内容
     */
    public DauthResult setConfig(String dataId, String group, String content) {
        // content must be non-empty; an empty string is rejected locally rather than clearing the
        // value.
        return apiImplementADGC(ApiEnum.SET_CONFIG, dataId, group, content);
    }

    /**
     * 删除配置字段
     *
     * @param dataId  DataId
     * @param group Group
     */
    public DauthResult removeConfig(String dataId, String group) {
        return apiImplementADG(ApiEnum.REMOVE_CONFIG, dataId, group);
    }

    /**
     * 重置秘钥
     *
     * @param serverName 所属的鉴权服务名
     */
    public DauthResult resetSecret(String serverName) {
        // The body holds only serverName and carries no key material.
        return apiImplementAS(ApiEnum.RESET_SECRET, serverName);
    }

    /**
     * 添加SSO回调域名
     *
     * @param domains 需要添加进去的回调域名列表
     */
    public DauthResult addSSODomain(List<String> domains) {
        return apiImplementAD(ApiEnum.ADD_SSO_DOMAIN, domains);
    }

    /**
     * 删除SSO回调域名
     *
     * @param domains 需要删除的回调域名列表
     */
    public DauthResult removeSSODomain(List<String> domains) {
        return apiImplementAD(ApiEnum.REMOVE_SSO_DOMAIN, domains);
    }

    /**
     * 创建角色
     *
     * @param roleName 角色名
     * @param ownerName 资源所有者的用户名或群组名
     */
    public DauthResult createRole(String roleName, String ownerName) {
        // No force field is sent for creation.
        return apiImplementAROF(ApiEnum.CREATE_ROLE, roleName, ownerName, null);
    }

    /**
     * 删除角色
     *
     * @param roleName 角色名
     * @param ownerName 资源所有者的用户名或群组名
     * @param force 当有客户端绑定该roleName时，是否强制删除roleName，并解绑已经和roleName绑定的客户端
     */
    public DauthResult deleteRole(String roleName, String ownerName, Boolean force) {
        // force is sent only when non-null.
        return apiImplementAROF(ApiEnum.DELETE_ROLE, roleName, ownerName, force);
    }

    /**
     * 获取角色
     *
     * @param roleName 角色名
     * @param ownerName 资源所有者的用户名或群组名
     */
    public DauthResult getRole(String roleName, String ownerName) {
        // Sends to the GET_ROLES endpoint, the same one getRoles uses, with roleName added to the
        // body.
        return apiImplementAROF(ApiEnum.GET_ROLES, roleName, ownerName, null);
    }

    /**
     * 获取所有角色
     *
     * @param ownerName 资源所有者的用户名或群组名
     */
    public DauthResult getRoles(String ownerName) {
        // Only ownerName is sent, so the request carries no roleName.
        return apiImplementAO(ApiEnum.GET_ROLES, ownerName);
    }

    /**
     * 更新角色权限
     *
     * @param roleName 角色名
     * @param ownerName ownerName
     * @param serverName 所属的鉴权服务名
     * @param permissions permissions
     */
    public DauthResult updateRolePermission(String roleName, String ownerName,
                               String serverName, List<Permission> permissions) {
        return apiImplementAROSP(ApiEnum.UPDATE_ROLE_PERMISSION, roleName, ownerName, serverName, permissions);
    }

    /**
     * 删除角色权限
     *
     * @param roleName 角色名
     * @param ownerName ownerName
     * @param serverName 所属的鉴权服务名
     * @param permissions permissions
     */
    public DauthResult deleteRolePermission(String roleName, String ownerName,
                                            String serverName, List<Permission> permissions) {
        return apiImplementAROSP(ApiEnum.DELETE_ROLE_PERMISSION, roleName, ownerName, serverName, permissions);
    }

    /**
     * 查询角色权限
     *
     * @param roleName 角色名
     * @param ownerName ownerName
     * @param serverName 所属的鉴权服务名
     */
    public DauthResult getRolePermission(String roleName, String ownerName, String serverName) {
        return apiImplementAROS(ApiEnum.GET_ROLE_PERMISSION, roleName, ownerName, serverName);
    }

    /**
     * 获取绑定此资源的所有角色
     *
     * @param resource   资源路径值
     * @param serverName 所属的鉴权服务名
     */
    public DauthResult getResourceRoles(String resource, String serverName) {
        return apiImplementARS(ApiEnum.GET_RESOURCE_ROLES, resource, serverName);
    }

    /**
     * 绑定角色和客户端
     *
     * @param roleName 角色名
     * @param ownerName ownerName
     * @param clientName 角色的请求方名字
     * @param timeout 绑定到期的时间
     */
    public DauthResult bindRoleClient(String roleName, String ownerName, String clientName, Long timeout) {
        // timeout is added only when non-null.
        return apiImplementAROCT(ApiEnum.BIND_ROLE_CLIENT, roleName, ownerName, clientName, timeout);
    }

    /**
     * 解绑角色和客户端
     *
     * @param roleName 角色名
     * @param ownerName ownerName
     * @param clientName 角色的请求方名字
     */
    public DauthResult unbindRoleClient(String roleName, String ownerName, String clientName) {
        // Always sends without timeout.
        return apiImplementAROCT(ApiEnum.UNBIND_ROLE_CLIENT, roleName, ownerName, clientName, null);
    }

    /**
     * 获取绑定此角色的所有客户端
     *
     * @param roleName 角色名
     * @param ownerName ownerName
     */
    public DauthResult getRoleClients(String roleName, String ownerName) {
        // Goes through apiImplementAROF with force null, so the body is just roleName and
        // ownerName.
        return apiImplementAROF(ApiEnum.GET_ROLE_CLIENTS, roleName, ownerName, null);
    }

    /**
     * 获取客户端所有角色权限
     *
     * @param clientName 角色的请求方名字
     */
    public DauthResult getClientRoles(String clientName) {
        return apiImplementAC(ApiEnum.GET_CLIENT_ROLES, clientName);
    }

    /**
     * 获取资源相关权限
     *
     * @param resource 指定的资源
     * @param serverName 所属的鉴权服务名
     */
    public DauthResult getResourcePermission(String resource, String serverName) {
        return apiImplementARS(ApiEnum.GET_RESOURCE_PERMISSION, resource, serverName);
    }

    /**
     * 获取客户端对于鉴权服务的所有资源权限
     *
     * @param serverName 鉴权服务名
     * @param clientName 分配到的用户名
     */
    public DauthResult getClientResource(String serverName, String clientName) {
        return apiImplementASC2(ApiEnum.GET_CLIENT_RESOURCE, serverName, clientName);
    }

    /**
     * 同步子账号信息
     *
     * @param mainName 主账号名
     * @param subs 子账号信息
     * @param source 用户来源
     */
    public DauthResult syncSubAccounts(String mainName, List<SubAccount> subs, int source) {
        // An empty subs list is allowed and sent; only null is rejected.
        return apiImplementAMSS(ApiEnum.SYNC_SUB_ACCOUNTS, mainName, subs, source);
    }

    /**
     * 验证权限
     *
     * @param resource 指定的资源
     * @param actions  指定的操作权限
     * @param serverName 指定的创建该资源的鉴权服务名
     * @param clientName 指定的客户端
     */
    public DauthResult checkAccessPermission(String resource, List<String> actions, String serverName,
                                             String clientName) {
        // Checked entirely on the server; locally only presence of the four arguments is enforced.
        return apiImplementARASC(ApiEnum.CHECK_ACCESS_PERMISSION, resource, actions, serverName,
                clientName);
    }

    /**
     * 更新IP列表
     *
     * @param serverName 鉴权服务名
     * @param resource 资源路径值
     * @param type 白名单或黑名单
     * @param ips IP列表
     */
    public DauthResult updateIPList(String serverName, String resource, IPTypeEnum type, List<String> ips) {
        // An empty ips list passes the local check and is sent.
        return apiImplementASRTI(ApiEnum.UPDATE_IP_LIST, serverName, resource, type, ips);
    }

    /**
     * 获取IP列表
     *
     * @param serverName 鉴权服务名
     * @param resource 资源路径值
     * @param type 白名单或黑名单
     */
    public DauthResult getIPList(String serverName, String resource, IPTypeEnum type) {
        return apiImplementASRT(ApiEnum.GET_IP_LIST, serverName, resource, type);
    }

    /**
     * 使超时时间不长于expiretime的指定token作废
     *
     * @param serverName 鉴权服务名
     * @param token Token
     * @param expireTime 指定过期时间
     */
    public DauthResult disableToken(String serverName, String token, long expireTime) {
        // expireTime is sent as given; it is not compared with the current time locally.
        return apiImplementASTE(ApiEnum.DISABLE_TOKEN, serverName, token, expireTime);
    }

    /**
     * 修改资源tag
     *
     * @param resource   资源路径值
     * @param serverName 所属的鉴权服务名
     * @param tag        资源的tag,如果为null则置空
     */
    public DauthResult updateResourceTag(String resource, String serverName, String tag) {
        // All three update methods share UPDATE_RESOURCE_INFO and each sends exactly one of tag,
        // misc or ownerName, with null turned into "".
        return apiImplementARST(ApiEnum.UPDATE_RESOURCE_INFO, resource, serverName, tag);
    }

    /**
     * 修改资源misc
     *
     * @param resource   资源路径值
     * @param serverName 所属的鉴权服务名
     * @param misc       资源的misc,如果为null则置空
     */
    public DauthResult updateResourceMisc(String resource, String serverName, String misc) {
        // misc is always present in the body; null becomes "".
        return apiImplementARSM(ApiEnum.UPDATE_RESOURCE_INFO, resource, serverName, misc);
    }

    /**
     * 修改资源owner
     *
     * @param resource   资源路径值
     * @param serverName 所属的鉴权服务名
     * @param ownerName  资源的owner,如果为null则置空
     */
    public DauthResult updateResourceOwner(String resource, String serverName, String ownerName) {
        // ownerName is always present in the body; null becomes "".
        return apiImplementARSO(ApiEnum.UPDATE_RESOURCE_INFO, resource, serverName, ownerName);
    }

    /**
     * 获取某个资源信息
     *
     * @param resource   资源路径值
     * @param serverName 所属的鉴权服务名
     */
    public DauthResult getResourceInfo(String resource, String serverName) {
        return apiImplementARS(ApiEnum.GET_RESOURCE_INFO, resource, serverName);
    }

    /**
     * 克隆同步请求
     *
     * @param sourceServer 源鉴权服务名
     * @param targetServer 需要克隆到的鉴权服务名
     */
    public DauthResult cloneServer(String sourceServer, String targetServer) {
        // Same body as cloneServerAsync; only the endpoint differs.
        return apiImplementAST(ApiEnum.CLONE_SERVER, sourceServer, targetServer);
    }

    /**
     * 异步克隆请求
     *
     * @param sourceServer 源鉴权服务名
     * @param targetServer 需要克隆到的鉴权服务名
     */
    public DauthResult cloneServerAsync(String sourceServer, String targetServer) {
        // The reply is expected to carry a task id for getTaskStatus.
        return apiImplementAST(ApiEnum.CLONE_SERVER_ASYNC, sourceServer, targetServer);
    }

    /**
     * 获取异步克隆请求结果
     *
     * @param taskId 异步克隆接口返回的task_id
     */
    public DauthResult getTaskStatus(String taskId) {
        // taskId must be non-empty; it is the only field sent.
        return apiImplementAT(ApiEnum.GET_TASK_STATUS, taskId);
    }
}
