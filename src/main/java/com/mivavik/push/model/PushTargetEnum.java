/*
 * Lists the supported push platforms, each holding its own name as the brand string.
 */
package com.mivavik.push.model;

/**
 * 推送平台
 */
public enum PushTargetEnum {

    XIAOMI("XIAOMI"),

    HUAWEI("HUAWEI"),

    OPPO("OPPO"),

    VIVO("VIVO"),

    JPUSH("JPUSH");

    public String brand;

    PushTargetEnum(String brand){
        this.brand = brand;
    }



}
