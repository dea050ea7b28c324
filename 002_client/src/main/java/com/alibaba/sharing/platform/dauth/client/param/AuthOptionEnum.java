/*
 * Lists the option keys a client may set and checks whether a given key string is one of those
 * keys.
 */
package com.alibaba.sharing.platform.dauth.client.param;

public enum AuthOptionEnum {
    AUTH_LEVEL("authLevel"),
    LIMIT_TYPE("limitType"),
    DEFAULT_POLICY("defaultPolicy"),
    VERIFY_SIGN("verifySign"),
    LOG_ENABLE("logEnable"),
    LOG_CUSTOM("logCustom"),
    LOG_SIZE("logSize"),
    LOG_GAP("logGap"),
    LOG_DUMP("logDump"),
    STATISTIC_SIZE("statisticSize"),
    OWNER_PAGE_NUM("ownerPageNum");


    private String option;


    private AuthOptionEnum(String option) {
        this.option = option;
    }

    public String getOption() {
        return option;
    }

    public static boolean validateOption(String option) {
        for (AuthOptionEnum optionEnum : values()) {
            // The comparison is exact and case-sensitive, so "AuthLevel" returns false, and a null
            // option also returns false.
            if (optionEnum.option.equals(option)) {
                return true;
            }
        }
        return false;
    }
}
