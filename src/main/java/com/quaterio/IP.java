/*
 * Holds the server base address and the download and share texts built from it once, when the
 * class loads.
 */
package com.quaterio;

public class IP {

    /**
     * Comes from the server.url system property, with a built-in default; it must end in a slash
     * because the page paths below are appended straight after it.
     */
    public static final String BASE_URL = System.getProperty("server.url", "https://203.0.113.10/");

    public static final String DOWNLOAD_PAGE_URL = BASE_URL + "welcome/download.jsp";

    public static final String IOS_DOWNLOAD_URL = "http://ios-download.example/app";

    public static final String DOWNLOAD_URL = BASE_URL + "welcome/download/android_ios.jsp";
    public static final String SHARE_TEXT = "我在用家点菜买菜，新鲜安全特别快！手机随时下单，周边菜场配送到家！炎炎夏日不用再挨晒，快来感受吧。下载地址：" + DOWNLOAD_PAGE_URL;

}
