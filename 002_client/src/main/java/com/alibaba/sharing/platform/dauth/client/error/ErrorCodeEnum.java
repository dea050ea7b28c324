package com.alibaba.sharing.platform.dauth.client.error;

/**
 * 错误码定义
 */
public enum  ErrorCodeEnum {

    /**
     * 成功
     */
    SUCCESS(0),

    /**
     * 用户账号已被占用
     */
    ACCOUNT_TAKEN(20001),
    /**
     * '!','@','$','^','&','*'字符为保留字符
     */
    CONTAIN_RESERVED_CHAR(20002),
    /**
     * 用户不存在，无法创建资源
     */
    USER_NOT_EXIST(20003),
    /**
     * 用户不属于任何组，无法创建资源
     */
    USER_NO_GROUP(20004),
    /**
     * 用户没有授权该资源
     */
    RESOURCE_UNAUTHORIZED(20005),

    /**
     * 该权限已被禁止
     */
    NEGATIVE_PRIVILEGE(20006),

    /**
     * 账号不存在
     */
    ACCOUNT_NOT_EXIST(20007),

    /**
     * 已达单个账号AK数量上限
     */
    AK_NUM_LIMIT_EXCEED(20008),

    /**
     * 创建RPC的AK失败,达到最大尝试次数，AK可能重复冲突
     */
    AK_DUPLICATED(20009),

    /**
     * 数据库主键冲突
     */
    DB_DUPLICATE_KEY(20010),

    /**
     * 资源不存在
     */
    RESOURCE_NOT_EXIST(20011),

    /**
     * 无法删除授权资源
     */
    DELETE_AUTHORIZED_RESOURCE(20012),

    /**
     * 数据库更新版本号冲突
     */
    DB_UPDATE_CONFLICT(20013),

    /**
     * 该服务提供者不存在
     */
    SERVER_NOT_EXIST(20014),

    /**
     * 该服务使用者不存在
     */
    CLIENT_NOT_EXIST(20015),

    /**
     * 当前用户创建的服务下不存在此API
     */
    API_NOT_EXIST(20016),
    /**
     * 该用户不是服务提供者
     */
    SERVER_NOT_GROUP(20017),


    /**
     * 该AK不是该服务提供者的授权使用者
     */
    AK_SERVER_UNRELATED(20018),

    /**
     * AK属于服务提供者，无权查看私钥
     */
    INVALID_SK(20019),

    /**
     * group admin invalid
     */
    INVALID_GROUP_ADMIN(20020),

    /**
     * account should be user
     */
    ACCOUNT_NOT_USER(20021),

    /**
     * account should be group
     */
    ACCOUNT_NOT_GROUP(20022),

    /**
     * can't delete resource which have owners
     */
    DELETE_RESOURCE_OWNER(20023),

    /**
     * can't delete server which have clients
     */
    DELETE_AUTH_SERVER(20024),

    /**
     * group not exist
     */
    GROUP_NOT_EXIST(20025),
    /**
     * owner not exist
     */
    OWNER_NOT_EXIST(20026),

    /**
     * owner not group
     */
    OWNER_NOT_GROUP(20027),
    /**
     * resource exist
     */
    RESOURCE_EXIST(20028),
    /**
     * only support multi-privilege
     */
    MULTI_PRIVILEGE_LIMIT(20029),

    /**
     * 该accountId不存在
     */
    UNKNOWN_ACCOUNTS(20030),

    /**
     * 加密系统错误
     */
    INVALID_ENCRYPT(20031),


    /**
     * 非法的服务提供者授权模式
     */
    ILLEGAL_AUTHLEVEL(20032),

    /**
     * 非法的资源级授权
     */
    ILLEGAL_RESOURCE_AUTHLEVEL(20033),

    /**
     * 非法的限流策略
     */
    ILLEGAL_LIMITTYPE(20034),

    /**
     * 非法的默认权限
     */
    ILLEGAL_DEFAULTPOLICY(20035),

    /**
     * 非法的验签开关
     */
    ILLEGAL_VERIFYSIGN(20036),

    /**
     * 非法的日志开关
     */
    ILLEGAL_LOGENABLE(20037),

    /**
     * 非法的日志存储大小
     */
    ILLEGAL_LOGSIZE(20038),

    /**
     * 非法的日志警戒值
     */
    ILLEGAL_LOGGAP(20039),

    /**
     * 非法的统计开关
     */
    ILLEGAL_STATISTIC(20040),

    /**
     * 非法的动作级策略
     */
    ILLEGAL_ACTION_POLICY(20041),

    /**
     * 输入参数的类型错误
     */
    INVALID_TYPE(20042),

    /**
     * 资源正在操作，加锁失败
     */
    MUTEX_LOCK_TAKEN(20043),

    /**
     * 非法的日志私有化开关
     */
    ILLEGAL_LOGCUSTOM(20044),

    /**
     * 非法的日志输出位置
     */
    ILLEGAL_LOGDUMP(20045),

    /**
     * 非法的服务提供者API授权模式参数
     */
    ILLEGAL_APIAUTHCONFIG(20046),
    /*+++++++++++++++++++++++++输入参数类+++++++++++++++++++++++++++*/

    /**
     *sso访问中用户token验证失败
     */
    INVALID_SSO_TOKEN(20047),
    /**
     *sso访问中用户token过期
     */
    EXPIRED_SSO_TOKEN(20048),
    /**
     *sso访问中ticket失效
     */
    INVALID_SSO_TICKET(20049),
    /**
     *sso访问中使用的appKey没有申请，或者和服务地址的ip不匹配
     */
    MISS_SSO_PARAMS(20050),
    /**
     * main account not exist
     */
    MAIN_NOT_EXIST(20051),
    /**
     * sub account not exist
     */
    SUB_NOT_EXIST(20052),
    /**
     * role value duplicated
     */
    ROLE_VALUE_DUPLICATED(20053),
    /**
     * role name duplicated
     */
    ROLE_NAME_DUPLICATED(20054),
    /**
     * role exist
     */
    ROLE_EXIST(20055),
    /**
     * delete a bound role
     */
    DELETE_BOUND_ROLE(20056),
    /**
     * delete a bound resource
     */
    DELETE_BOUND_RESOURCE(20057),
    /**
     * delete a role belong to the server
     */
    DELETE_ROLE_OWNER(20058),
    /**
     * delete a role belong to the server
     */
    DELETE_ROLE_SERVER(20059),
    /**
     * role not exist
     */
    ROLE_NOT_EXIST(20060),

    /**
     * the list have unknow resource
     */
    UNKNOWN_RESOURCES(20061),

    /**
     * loginId taken
     */
    LOGINID_TAKEN(20062),

    /**
     * invalid loginId
     */
    INVALID_LOGINID(20063),

    /**
     * delete a main account
     */
    DELETE_MAIN_ACCOUNT(20064),

    /**
     * account should be sub
     */
    ACCOUNT_NOT_SUB(20065),

    /**
     * main account not match
     */
    MAIN_NOT_MATCH(20066),

    /**
     * Numbering in this group runs on from the codes above without a gap. New input errors belong
     * before 40000, so that group's block stays contiguous.
     */
    ILLEGAL_OWNERPAGENUM(20067),

    /**
     * Distinct from EXPIRED_SSO_TOKEN (20048). Callers that match on the number must treat the two
     * as separate cases.
     */
    TOKEN_EXPIRED(20068),

    /*++++++++++++++++++++++++接入鉴权类+++++++++++++++++++++++++++*/

    /**
     * 请求非法
     */
    BAD_REQUEST(40000),

    /**
     * 请求过期
     */
    REQ_TIMEOUT(40001),

    /**
     * 缺少AK字段
     */
    MISS_AK(40002),

    /**
     * 缺少签名字段
     */
    MISS_SIGN(40003),

    /**
     * 业务参数缺失
     */
    MISS_PARAMS(40004),

    /**
     * 缺少时间戳字段
     */
    MISS_TIMESTAMP(40005),

    /**
     * 非法AK
     */
    INVALID_AK(40006),
    /**
     * 接入签名校验错误
     */
    INVALID_SIGN(40007),

    /**
     * post message body is empty
     */
    POST_BODY_EMPTY(40008),

    /**
     * 调用方没有按照约定返回可用的格式
     */
    FORMAT_PARSE_ERROR(40009),

    /**
     * 非法鉴权
     */
    UNAUTHORIZED(40100),

    /**
     * 非法API鉴权
     */
    API_UNAUTHORIZED(40101),

    /**
     * 非法操作
     */
    OPERATION_UNAUTHORIZED(40102),

    /**
     * admin exist
     */
    ADMIN_EXIST(40103),


    /*++++++++++++++++++++++++系统异常类+++++++++++++++++++++++++++*/

    /**
     * 服务器内部错误
     */
    INTERNAL_SERVER_ERROR(50000),

    /**
     * 请求方法不支持
     */
    METHOD_UNSUPPORTED(50001),


    /**
     * 添加权限数据失败
     */
    ADD_PERMISSION_FAILED(50002),
    /**
     * 更新权限数据失败
     */
    PUSH_PERMISSION_FAILED(50003),
    /**
     * 删除权限数据失败
     */
    DEL_PERMISSION_FAILED(50004),
    /**
     * 插入AK失败
     */
    INSERT_AK_FAILED(50005),
    /**
     * 创建资源失败
     */
    CREATE_RESOURCE_FAILD(50006),
    /**
     * 推送所有者失败
     */
    PUSH_OWNER_FAILED(50007),
    /**
     * 推送密钥失败
     */
    PUSH_KEY_FAILED(50008),
    /**
     * 更新授权模式失败
     */
    UPDATE_AUTHLEVEL_FAILED(50009),
    /**
     * 更新默认权限失败
     */
    UPDATE_DEFAULTPOLICY_FAILED(50010),
    /**
     * 验签开关更新失败
     */
    UPDATE_VERIFYSIGN_FAILED(50011),
    /**
     * 更新日志开关失败
     */
    UPDATE_LOGENABLE_FAILED(50012),
    /**
     * 更新日志大小失败
     */
    UPDATE_LOGSIZE_FAILED(50013),
    /**
     * 更新日志警戒值失败
     */
    UPDATE_LOGGAP_FAILED(50014),
    /**
     * 更新统计开关失败
     */
    UPDATE_STATISTIC_FAILED(50015),
    /**
     * 推送RL失败
     */
    PUSH_RESOURCE_LEVEL_FAILED(50016),
    /**
     * 更新黑名单失败
     */
    UPDATE_BLACKLIST_FAILED(50017),
    /**
     * 更新白名单失败
     */
    UPDATE_WHITELIST_FAILED(50018),
    /**
     * 推送限流名单失败
     */
    UPDATE_RESTRICTLIST_FAILED(50019),
    /**
     *推送动作基策略失败
     */
    UPDATE_ACTION_POLICY_FAILED(50020),
    /**
     * 推送限流策略失败
     */
    UPDATE_LIMITTYPE_FAILED(50021),
    /**
     * 更新密钥失败
     */
    UPDATE_SECRET_KEY_FAILED(50022),
    /**
     * 更新日志私有化开关失败
     */
    UPDATE_LOGCUSTOM_FAILED(50023),
    /**
     * 更新日志输出位置失败
     */
    UPDATE_LOGDUMP_FAILED(50024),
    /**
     * 更新白名单模式开关失败
     */
    UPDATE_WHITEACTION_FAILED(50025),

    /**
     * 更新用户角色授权数据失败
     */
    PUSH_ROLEAUTH_FAILED(50026),

    /**
     * 更新角色允许访问服务提供者列表失败
     */
    PUSH_ROLECLIENTS_FAILED(50027),

    /**
     * 更新角色服务提供者失败
     */
    PUSH_ROLEOWNER_FAILED(50028),

    /**
     * 更新所有者所有授权级别失败
     */
    UPDATE_OWNERLEVELS_FAILED(50029),

    /**
     * 更新服务提供者角色白名单失败
     */
    UPDATE_ROSTEROWNERS_FAILED(50030),
    /**
     * 更新服务提供者每页大小配置失败
     */
    UPDATE_OWNERPAGENUM_FAILED(50031),

    /**
     * From here to 50037 there are no doc comments. The names follow the PUSH_/UPDATE_ ... _FAILED
     * pattern of the system errors above.
     */
    PUSH_OWNERPAGE_FAILED(50032),

    PUSH_IPWHITE_FAILED(50033),

    PUSH_IPBLACK_FAILED(50034),

    PUSH_IPLIMIT_FAILED(50035),

    PUSH_TOKENS_FAILED(50036),

    UPDATE_RESOURCEINFO_FAILED(50037),

    /*++++++++++++++++++++++++sdk异常类++++++++++++++++++++++++++*/
    /**
     * 调用远端请求失败
     */
    CALL_SERVER_FAILED(-1),

    /**
     * 本地数据错误，参数非法
     */
    LOCAL_PARAM_ERROR(-2);


    /**
     * Codes are the only key used by getErrorByCode. Every constant should carry a distinct value,
     * or lookups return whichever duplicate is declared first.
     */
    private int code;

    /**
     * Numbers are fixed per constant and are the wire-level identity. Renumbering an existing
     * constant changes how remote callers decode it.
     */
    private ErrorCodeEnum(int code){
        this.code =code;
    }

    /**
     * The value compared against codes received from the server. It is negative only for the two
     * local SDK errors, -1 and -2.
     */
    public int getCode() {
        return code;
    }


    /**
     * Linear scan in declaration order; with a hundred-odd constants this is cheap. An unknown
     * code, e.g. 12345, yields null rather than an exception, so callers must null-check.
     */
    public static ErrorCodeEnum getErrorByCode(int code) {
        for (ErrorCodeEnum error : ErrorCodeEnum.values()) {
            // Primitive int comparison, so there is no null or boxing concern here.
            if(error.code == code)
                return error;
        }
        return null;
    }

}
