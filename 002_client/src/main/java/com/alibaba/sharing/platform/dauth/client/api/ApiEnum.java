/*
 * Each entry pairs a numeric id, a type code from ApiConstants and a camel-case wire name. getPath
 * maps the type to a versioned URL prefix, and checkExist tests a name against every entry. Ids
 * are grouped in hundreds by type: 1 for internal, 100–111 for admin, 200–217 for account, 300–344
 * for auth and 400–401 for import, and the auth range skips 321–323. No code enforces unique ids
 * or names, so uniqueness holds only through the values listed.
 */
package com.alibaba.sharing.platform.dauth.client.api;

public enum ApiEnum {

    /**
     * INIT_ADMIN is the only entry of the internal type, so it is the only one whose getPath
     * result is "/api/internal/v1/".
     */
    INIT_ADMIN(1, ApiConstants.API_TYPE_INTERNAL, "initAdmin"),

    GRANT_API_PERMISSION(100, ApiConstants.API_TYPE_ADMIN, "grantAPIPermission"),

    CANCEL_API_PERMISSION(101, ApiConstants.API_TYPE_ADMIN, "cancelAPIPermission"),

    SYNC_DATA(102, ApiConstants.API_TYPE_ADMIN, "syncData"),

    GET_CONFIG(103, ApiConstants.API_TYPE_ADMIN, "getConfig"),

    SET_CONFIG(104, ApiConstants.API_TYPE_ADMIN, "setConfig"),

    REMOVE_CONFIG(105, ApiConstants.API_TYPE_ADMIN, "removeConfig"),

    RESET_SECRET(106, ApiConstants.API_TYPE_ADMIN, "resetSecret"),

    ADD_SSO_DOMAIN(107, ApiConstants.API_TYPE_ADMIN, "addSSODomain"),

    REMOVE_SSO_DOMAIN(108, ApiConstants.API_TYPE_ADMIN, "removeSSODomain"),

    CLONE_SERVER(109, ApiConstants.API_TYPE_ADMIN, "cloneServer"),

    /**
     * The asynchronous clone has its own id and name, separate from CLONE_SERVER. GET_TASK_STATUS,
     * the next entry, is also an admin call.
     */
    CLONE_SERVER_ASYNC(110, ApiConstants.API_TYPE_ADMIN, "cloneServerAsync"),

    GET_TASK_STATUS(111, ApiConstants.API_TYPE_ADMIN, "getTaskStatus"),

    CHECK_VACANT_NAME(200, ApiConstants.API_TYPE_ACCOUNT, "checkVacantName"),

    CREATE_USER(201, ApiConstants.API_TYPE_ACCOUNT, "createUser"),

    DELETE_USER(202, ApiConstants.API_TYPE_ACCOUNT, "deleteUser"),

    CREATE_GROUP(203, ApiConstants.API_TYPE_ACCOUNT, "createGroup"),

    DELETE_GROUP(204, ApiConstants.API_TYPE_ACCOUNT, "deleteGroup"),

    ADD_GROUP_MEMBERS(205, ApiConstants.API_TYPE_ACCOUNT, "addGroupMembers"),

    REMOVE_GROUP_MEMBERS(206, ApiConstants.API_TYPE_ACCOUNT, "removeGroupMembers"),

    GET_GROUP_MEMBERS(207, ApiConstants.API_TYPE_ACCOUNT, "getGroupMembers"),

    ADD_KEY(208, ApiConstants.API_TYPE_ACCOUNT, "addKey"),

    REMOVE_KEY(209, ApiConstants.API_TYPE_ACCOUNT, "removeKey"),

    GET_KEY(210, ApiConstants.API_TYPE_ACCOUNT, "getKey"),

    GET_USER_INFO(211, ApiConstants.API_TYPE_ACCOUNT, "getUserInfo"),

    UPDATE_USER_INFO(212, ApiConstants.API_TYPE_ACCOUNT, "updateUserInfo"),

    CREATE_SUB_ACCOUNT(213, ApiConstants.API_TYPE_ACCOUNT, "createSubAccount"),

    DELETE_SUB_ACCOUNT(214, ApiConstants.API_TYPE_ACCOUNT, "deleteSubAccount"),

    GET_SUB_ACCOUNTS(215, ApiConstants.API_TYPE_ACCOUNT, "getSubAccounts"),

    GET_MAIN_ACCOUNT(216, ApiConstants.API_TYPE_ACCOUNT, "getMainAccount"),

    SYNC_SUB_ACCOUNTS(217, ApiConstants.API_TYPE_ACCOUNT, "syncSubAccounts"),

    GET_APP_SEC_INFO(300, ApiConstants.API_TYPE_AUTH, "getAppSecInfo"),

    SET_AUTH_OPTIONS(301, ApiConstants.API_TYPE_AUTH, "setAuthOptions"),

    GET_AUTH_OPTIONS(302, ApiConstants.API_TYPE_AUTH, "getAuthOptions"),

    REGISTER_RESOURCE(303, ApiConstants.API_TYPE_AUTH, "registerResource"),

    DEREGISTER_RESOURCE(304, ApiConstants.API_TYPE_AUTH, "deregisterResource"),

    GET_OWN_RESOURCE(305, ApiConstants.API_TYPE_AUTH, "getOwnResource"),

    GET_AUTH_RESOURCE(306, ApiConstants.API_TYPE_AUTH, "getAuthResource"),

    GRANT_ACCESS_PERMISSION(307, ApiConstants.API_TYPE_AUTH, "grantAccessPermission"),

    CANCEL_ACCESS_PERMISSION(308, ApiConstants.API_TYPE_AUTH, "cancelAccessPermission"),

    BATCH_GRANT_ACCESS_PERMISSION(309, ApiConstants.API_TYPE_AUTH, "batchGrantAccessPermission"),

    CANCEL_ALL_ACCESS_PERMISSION(310, ApiConstants.API_TYPE_AUTH, "cancelAllAccessPermission"),

    SET_RESOURCE_OPTIONS(311, ApiConstants.API_TYPE_AUTH, "setResourceOptions"),

    GET_RESOURCE_OPTIONS(312, ApiConstants.API_TYPE_AUTH, "getResourceOptions"),

    UPDATE_ACTION_POLICIES(313, ApiConstants.API_TYPE_AUTH, "updateActionPolicies"),

    GET_ACTION_POLICIES(314, ApiConstants.API_TYPE_AUTH, "getActionPolicies"),

    ADD_TO_ACCESS_LIST(315, ApiConstants.API_TYPE_AUTH, "addToAccessList"),

    REMOVE_FROM_ACCESS_LIST(316, ApiConstants.API_TYPE_AUTH, "removeFromAccessList"),

    GET_ACCESS_LIST(317, ApiConstants.API_TYPE_AUTH, "getAccessList"),

    ADD_TO_RESTRICT_LIST(318, ApiConstants.API_TYPE_AUTH, "addToRestrictList"),

    REMOVE_FROM_RESTRICT_LIST(319, ApiConstants.API_TYPE_AUTH, "removeFromRestrictList"),

    GET_RESTRICT_LIST(320, ApiConstants.API_TYPE_AUTH, "getRestrictList"),

    /**
     * Ids jump from 320 to 324 here. Nothing in this enum looks up an entry by id, so the gap does
     * not affect getPath or checkExist.
     */
    SET_OWNER_OPTIONS(324, ApiConstants.API_TYPE_AUTH, "setOwnerOptions"),

    GET_OWNER_OPTIONS(325, ApiConstants.API_TYPE_AUTH, "getOwnerOptions"),

    CREATE_ROLE(326, ApiConstants.API_TYPE_AUTH, "createRole"),

    DELETE_ROLE(327, ApiConstants.API_TYPE_AUTH, "deleteRole"),

    GET_ROLES(328, ApiConstants.API_TYPE_AUTH, "getRoles"),

    UPDATE_ROLE_PERMISSION(329, ApiConstants.API_TYPE_AUTH, "updateRolePermission"),

    DELETE_ROLE_PERMISSION(330, ApiConstants.API_TYPE_AUTH, "deleteRolePermission"),

    GET_ROLE_PERMISSION(331, ApiConstants.API_TYPE_AUTH, "getRolePermission"),

    GET_RESOURCE_ROLES(332, ApiConstants.API_TYPE_AUTH, "getResourceRoles"),

    BIND_ROLE_CLIENT(333, ApiConstants.API_TYPE_AUTH, "bindRoleClient"),

    UNBIND_ROLE_CLIENT(334, ApiConstants.API_TYPE_AUTH, "unbindRoleClient"),

    GET_ROLE_CLIENTS(335, ApiConstants.API_TYPE_AUTH, "getRoleClients"),

    GET_RESOURCE_PERMISSION(336, ApiConstants.API_TYPE_AUTH, "getResourcePermission"),

    GET_CLIENT_RESOURCE(337, ApiConstants.API_TYPE_AUTH, "getClientResource"),

    GET_CLIENT_ROLES(338, ApiConstants.API_TYPE_AUTH, "getClientRoles"),

    CHECK_ACCESS_PERMISSION(339, ApiConstants.API_TYPE_AUTH, "checkAccessPermission"),

    UPDATE_IP_LIST(340, ApiConstants.API_TYPE_AUTH, "updateIPList"),

    GET_IP_LIST(341, ApiConstants.API_TYPE_AUTH, "getIPList"),

    DISABLE_TOKEN(342, ApiConstants.API_TYPE_AUTH, "disableToken"),

    UPDATE_RESOURCE_INFO(343, ApiConstants.API_TYPE_AUTH, "updateResourceInfo"),

    GET_RESOURCE_INFO(344, ApiConstants.API_TYPE_AUTH, "getResourceInfo"),

    /**
     * The two import entries are the only ones with type 4, and they map to the "/api/import/v1/"
     * prefix.
     */
    IMPORT_ACCOUNT(400, ApiConstants.API_TYPE_IMPORT, "importAccount"),

    IMPORT_RESOURCE(401, ApiConstants.API_TYPE_IMPORT, "importResource");

    /**
     * The constructor assigns these three fields once, and no method of this enum reassigns them.
     * Each getter therefore returns the value given in that entry's declaration.
     */
    private int id;

    private int type;

    /**
     * This field is separate from the name() method that every enum inherits. For CREATE_USER,
     * name() returns "CREATE_USER", while getName() returns "createUser".
     */
    private String name;

    ApiEnum(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Every entry listed uses one of the five type codes, so each entry here gets a non-null
     * prefix. The prefix ends in a slash and no wire name begins with one. For example,
     * CREATE_USER gives "/api/account/v1/" and the name "createUser".
     */
    public String getPath() {
        switch (this.type) {
            case ApiConstants.API_TYPE_INTERNAL:
                return "/api/internal/v1/";
            case ApiConstants.API_TYPE_ADMIN:
                return "/api/admin/v1/";
            case ApiConstants.API_TYPE_ACCOUNT:
                return "/api/account/v1/";
            case ApiConstants.API_TYPE_AUTH:
                return "/api/auth/v1/";
            case ApiConstants.API_TYPE_IMPORT:
                return "/api/import/v1/";
            // This branch is reached only by an entry whose type is not one of the five
            // ApiConstants codes. A caller that appends to the result would then be working with
            // null.
            default:
                return null;
        }
    }

    /**
     * A linear scan over values(), which returns a new array on each call, compares against the
     * camel-case wire name. For example, "createUser" returns true, while "CREATE_USER" and
     * "createuser" return false.
     */
    public static boolean checkExist(String name) {
        for (ApiEnum api : ApiEnum.values()) {
            // The entry's own non-null literal name is the receiver of equals, so a null argument
            // returns false rather than throwing.
            if (api.name.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
