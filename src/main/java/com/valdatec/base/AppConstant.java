package com.valdatec.base;

/**
 * Values shared by every request the app sends.
 */
public class AppConstant {

    /**
     * Sent under the "appcall" key, telling the server that the request comes from the app.
     */
    public static final String APP_CALL = "1";

    /**
     * Server address that every service path is appended to (for example BASE_URL + "login/do_login").
     * Set with the system property "app.base.url"; it must end with "/".
     */
    public static String BASE_URL = System.getProperty("app.base.url", "http://127.0.0.1:8080/");
}
