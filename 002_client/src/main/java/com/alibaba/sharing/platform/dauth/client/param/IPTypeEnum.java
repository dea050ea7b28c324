/*
 * Gives each IP list kind both an int code and a lowercase name, with a lookup by either one.
 */
package com.alibaba.sharing.platform.dauth.client.param;

/**
 * ip类型
 */
public enum IPTypeEnum {
    WHITE(0, "white"),
    BLACK(1, "black"),
    LIMIT(2, "limit");


    private int value;

    private String name;

    private IPTypeEnum(int value, String name){
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }


    public String getName() {
        return name;
    }


    public static IPTypeEnum getByName(String name){
        for(IPTypeEnum type : IPTypeEnum.values()){
            // The name must match exactly, with case; a null or unknown name returns null.
            if(type.name.equals(name)){
                return type;
            }
        }
        return null;
    }

    public static IPTypeEnum getByValue(int value){
        for(IPTypeEnum type : IPTypeEnum.values()){
            // Only codes 0 to 2 resolve; any other value, such as 3 or -1, returns null.
            if(type.value == value){
                return type;
            }
        }
        return null;
    }

}
