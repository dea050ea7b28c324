/*
 * Maps each access-list kind to its lowercase name and looks a kind up by that name.
 */
package com.alibaba.sharing.platform.dauth.client.param;

/**
 * 黑白名单的名字
 */
public enum AccessListTypeEnum {
    BLACK("black"),

    WHITE("white");

    private String name;

    private AccessListTypeEnum(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static AccessListTypeEnum getTypeByName(String name) {
        for(AccessListTypeEnum type : values()){
            // The match is exact and case-sensitive, so an unknown name or null returns null.
            if(type.name.equals(name)){
                return type;
            }
        }
        return null;
    }

}
