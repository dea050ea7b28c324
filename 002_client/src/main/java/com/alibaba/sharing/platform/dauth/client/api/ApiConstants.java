/*
 * Groups, as compile-time constants, the integer API type codes, the protocol version string and
 * the string keys for headers, request parameters and response fields into nested holder classes.
 * ApiEnum stores one of the type codes 0 to 4 in each entry and switches on it in getPath to
 * choose a URL prefix, so adding or renumbering a type means changing both files. Request and
 * Response each hold their own copy of many identical keys, such as "accessKey", "authLevel" and
 * "IDNumber", so renaming a key in one nested class leaves the other unchanged.
 */
package com.alibaba.sharing.platform.dauth.client.api;

public class ApiConstants {

    /**
     * The five type codes serve as case labels in ApiEnum.getPath, which Java allows only because
     * they are static final ints with constant initialisers. A new code with no matching case
     * there makes getPath return null for entries of that type.
     */
    public static final int API_TYPE_INTERNAL = 0;

    public static final int API_TYPE_ADMIN = 1;

    public static final int API_TYPE_ACCOUNT = 2;

    public static final int API_TYPE_AUTH = 3;

    public static final int API_TYPE_IMPORT = 4;

    /**
     * Because these version strings are compile-time constants, code compiled against them inlines
     * the literal, so changing the value has no effect on callers until they are recompiled.
     */
    public static final String API_VERSION_1_0 = "1.0";

    /**
     * API_VERSION is an alias of API_VERSION_1_0, so callers can refer to the current version
     * without naming a specific one. The "v1" segment in ApiEnum.getPath is a separate literal and
     * does not read this value.
     */
    public static final String API_VERSION = API_VERSION_1_0;

    /**
     * Holds the two header names, one for an access key and one for a signature. Header lookups
     * elsewhere must use these exact strings, including the "X-" prefix.
     */
    public static class Header {

        /**
         * Request.ACCESS_KEY is a different key, "accessKey", used for a parameter. The header and
         * the parameter names therefore cannot be swapped for each other.
         */
        public static final String ACCESS_KEY = "X-Spas-Access-Key";

        public static final String SIGNATURE = "X-Spas-Sign";
    }

    /**
     * Holds parameter names for requests. They are plain case-sensitive strings, so each value
     * must match the receiving side character for character.
     */
    public static class Request {

        /**
         * Only VERSION and TIMESTAMP carry a prefix in their values. The other request keys are
         * bare camel-case words.
         */
        public static final String VERSION = "spasVersion";

        public static final String TIMESTAMP = "spasTimestamp";

        public static final String GROUP_NAME = "groupName";

        public static final String USER_NAME = "userName";

        public static final String API_NAME = "apiName";

        public static final String PARAMS = "params";

        public static final String CLIENT_NAME = "clientName";

        public static final String SERVER_NAME = "serverName";

        public static final String OWNER_NAME = "ownerName";

        public static final String NAME = "name";

        public static final String GEN_KEY = "genKey";

        public static final String ACCESS_KEY = "accessKey";

        public static final String SECRET_KEY = "secretKey";

        public static final String ADMIN_NAME = "adminName";

        public static final String MEMBERS = "members";

        public static final String PRIVILEGE = "privilege";

        public static final String AUTH_LEVEL = "authLevel";

        public static final String LIMIT_TYPE = "limitType";

        public static final String DEFAULT_POLICY = "defaultPolicy";

        public static final String VERIFY_SIGN = "verifySign";

        public static final String LOG_ENABLE = "logEnable";

        public static final String LOG_CUSTOM = "logCustom";

        public static final String LOG_SIZE = "logSize";

        public static final String LOG_GAP = "logGap";

        public static final String LOG_DUMP = "logDump";

        public static final String STATISTIC_SIZE = "statisticSize";

        public static final String RESOURCE = "resource";

        public static final String ACTIONS = "actions";

        public static final String MATCH_PRIVILEGE = "matchPrivilege";

        public static final String PRECEDE_PRIVILEGE = "precedePrivilege";

        public static final String CLIENT_NAMES = "clientNames";

        public static final String ACTION = "action";

        public static final String POLICY = "policy";

        public static final String POLICIES = "policies";

        public static final String TYPE = "type";

        public static final String RESTRICT_NAMES = "restrictNames";

        /**
         * ID ("id") and DATA_ID ("dataId") are distinct keys, and NAME ("name") is likewise
         * distinct from the more specific names such as CLIENT_NAME or USER_NAME.
         */
        public static final String ID = "id";

        public static final String DATA_ID = "dataId";

        public static final String GROUP = "group";

        public static final String CONTENT = "content";

        public static final String OFFSET = "offset";

        public static final String TIMEOUT = "timeout";

        public static final String LOGIN_ID = "loginId";

        public static final String PASSWORD = "password";

        public static final String MISC = "misc";

        public static final String REAL_NAME = "realName";

        public static final String NICK_NAME = "nickName";

        /**
         * The value breaks the camel-case pattern with a capital "IDNumber". Because lookups are
         * case-sensitive, "idNumber" would not match it. Response.ID_NUMBER repeats the same
         * spelling.
         */
        public static final String ID_NUMBER = "IDNumber";

        public static final String MOBILE = "mobile";

        public static final String EMAIL = "email";

        public static final String USER_TYPE = "userType";

        public static final String USER_INFO = "userInfo";

        public static final String DOMAINS = "domains";

        public static final String SOURCE = "source";

        public static final String WHITE_ACTIONS = "whiteActions";

        public static final String ROLE_NAME = "roleName";

        public static final String FORCE = "force";

        public static final String PERMISSIONS = "permissions";

        public static final String MAIN_NAME = "mainName";

        public static final String SUB_NAME = "subName";

        public static final String OWNER_PAGE_NUM = "ownerPageNum";

        public static final String SUBS = "subs";

        /**
         * The request key "ips" has no same-named response key. The response side uses IP_LIST,
         * "ipList", so code that reads a response cannot reuse this constant.
         */
        public static final String IPS = "ips";

        public static final String TOKEN = "token";

        /**
         * The request uses "expireTime", while the response field is Response.EXPIRE, "expire".
         * The two are not interchangeable.
         */
        public static final String EXPIRE_TIME = "expireTime";

        public static final String TAG = "tag";

        public static final String SOURCE_SERVER = "sourceServer";

        public static final String TARGET_SERVER = "targetServer";

        public static final String TASK_ID = "taskId";
    }

    /**
     * Holds field names for responses. Some share a value with a Request key, such as CONTENT,
     * which is "content" in both. Others, such as RESOURCES, BLACK_LIST, WHITE_LIST, KEYS and
     * ROLES, exist only here. Request also has keys with no counterpart here, such as GEN_KEY and
     * PASSWORD.
     */
    public static class Response {

        /**
         * STATUS, CODE and MESSAGE are the only response keys with no same-named Request constant
         * among these status fields. Check there before assuming that a key is shared.
         */
        public static final String STATUS = "status";

        public static final String CODE = "code";

        public static final String MESSAGE = "message";

        public static final String CONTENT = "content";

        public static final String ACCESS_KEY = "accessKey";

        public static final String SECRET_KEY = "secretKey";

        /**
         * The literal "unknown" sits among the field names, but nothing in this class ties it to
         * any particular field.
         */
        public static final String UNKNOWN = "unknown";

        public static final String AUTH_LEVEL = "authLevel";

        public static final String LIMIT_TYPE = "limitType";

        public static final String DEFAULT_POLICY = "defaultPolicy";

        public static final String VERIFY_SIGN = "verifySign";

        public static final String LOG_ENABLE = "logEnable";

        public static final String LOG_CUSTOM = "logCustom";

        public static final String LOG_SIZE = "logSize";

        public static final String LOG_GAP = "logGap";

        public static final String LOG_DUMP = "logDump";

        public static final String STATISTIC_SIZE = "statisticSize";

        public static final String SERVER_NAME = "serverName";

        public static final String OWNER_NAME = "ownerName";

        public static final String RESOURCE = "resource";

        public static final String RESOURCES = "resources";

        public static final String ACTION = "action";

        public static final String POLICY = "policy";

        public static final String POLICIES = "policies";

        public static final String BLACK_LIST = "blackList";

        public static final String WHITE_LIST = "whiteList";

        public static final String KEYS = "keys";

        public static final String ENABLED = "enabled";

        public static final String RESTRICT_LIST = "restrictList";

        public static final String MISC = "misc";

        public static final String LOGIN_ID = "loginId";

        public static final String REAL_NAME = "realName";

        public static final String NICK_NAME = "nickName";

        public static final String ID_NUMBER = "IDNumber";

        public static final String MOBILE = "mobile";

        public static final String EMAIL = "email";

        public static final String USER_TYPE = "userType";

        public static final String USER_INFO = "userInfo";

        public static final String WHITE_ACTIONS = "whiteActions";

        public static final String ROLES = "roles";

        public static final String ROLE_NAME = "roleName";

        public static final String PERMISSIONS = "permissions";

        public static final String ACTIONS = "actions";

        public static final String CLIENTS = "clients";

        public static final String CLIENT_NAME = "clientName";

        public static final String EXPIRE = "expire";

        public static final String MEMBERS = "members";

        public static final String USER_NAME = "userName";

        public static final String PRIVILEGE = "privilege";

        public static final String SUBS = "subs";

        public static final String MAIN_NAME = "mainName";

        public static final String MATCH_PRIVILEGE = "matchPrivilege";

        public static final String PRECEDE_PRIVILEGE = "precedePrivilege";

        public static final String OWNER_PAGE_NUM = "ownerPageNum";

        public static final String OWN_RESOURCES = "ownResources";

        public static final String NAME = "name";

        public static final String DELETED = "deleted";

        public static final String RESULT = "result";

        /**
         * IP_LIST is the response counterpart of Request.IPS, and the two values differ, "ipList"
         * against "ips".
         */
        public static final String IP_LIST = "ipList";

        public static final String TAG = "tag";

        /**
         * The task keys TASK_STATUS and TASK_PROGRESS exist only here. TASK_ID appears in both
         * Request and Response with the same value, "taskId".
         */
        public static final String TASK_ID = "taskId";

        public static final String TASK_STATUS = "taskStatus";

        public static final String TASK_PROGRESS = "taskProgress";
    }
}
