/*
 * Maps prefix strings such as "_www" to enum constants and builds on-device directory paths for
 * some of them. getWithType scans the constants for an exact match on type and returns null for
 * unknown or null input. getFilePath builds a path from the app's package name, and for DOC and
 * WWW also from the given appId. Because the constants are singletons with setters, changing type
 * or desc affects every user in the process.
 */
package com.ixlevan.uniplugin.httpserver;

import android.content.Context;

public enum StaticWebPathType {

    /**
     * getFilePath has no case for Static or Absolute, so both yield an empty path.
     */
    Static("_static","") ,

    /**
     * _www 对应应用的 www 目录
     */
    WWW("_www", ""),

    /**
     * _doc 对应应用的 doc 目录
     */
    DOC("_doc", ""),

    /**
     * _downloads 对应应用外部存储下的 downloads 目录
     */
    Downloads("_downloads", ""),

    /**
     * _documents 对应应用外部存储下的 documents 目录
     */
    Documents("_documents", ""),

    /**
     * 可以配置绝对路径
     */
    Absolute("_absolute", ""),
    ;

    private StaticWebPathType(String type, String desc){
        this.type = type;
        this.desc = desc;
    }

    /**
     * Mutable through setType, so getWithType matches the current value rather than the one given
     * in the declaration.
     */
    private String type;

    private String desc;

    /**
     * Example: "_doc" returns DOC, while "doc" or null returns null, since equals is
     * case-sensitive and exact.
     */
    public static StaticWebPathType getWithType(String type){
        StaticWebPathType[] values = StaticWebPathType.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].getType().equals(type)){
                return values[i];
            }
        }
        return null;
    }

    public String getFilePath(Context context, String appId){
        // Stays empty for constants without a case below.
        String filePath = "";
        String appPackageName = AppUtils.getAppPackageName(context);
        switch (this){
            case Downloads: {
                // Example: for package "com.example.app" this gives
                // "/sdcard/Android/data/com.example.app/downloads".
                filePath = "/sdcard/Android/data/" + appPackageName + "/downloads";
                break;
            }
            case Documents: {
                filePath = "/sdcard/Android/data/" + appPackageName + "/documents";
                break;
            }
            case DOC : {
                // Example: for package "com.example.app" and appId "A" this gives
                // "/data/data/com.example.app/files/apps/A/doc". A null appId becomes the text
                // "null" through string concatenation.
                filePath = "/data/data/" + appPackageName + "/files/apps/" + appId + "/doc";
                break;
            }
            case WWW : {
                filePath = "/data/data/" + appPackageName + "/files/apps/" + appId + "/www";
                break;
            }
        }
        return filePath;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }

}
