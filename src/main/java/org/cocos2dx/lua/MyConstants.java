/*
 * Holds the app ID, API key and merchant ID strings as public compile-time constants.
 */
package org.cocos2dx.lua;

public class MyConstants {

    // 开放平台
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String API_KEY = "YOUR_API_KEY";
    // 商户号
    public static final String MCH_ID = "YOUR_MCH_ID";

}
