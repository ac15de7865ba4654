/*
 * Lazily creates one shared xUtils HttpUtils and resets its timeout on every call, which also
 * changes the timeout for earlier holders.
 */
package net.talsario.cesuo.util;

import com.lidroid.xutils.HttpUtils;

/**
 * 网络工具包
 * **/
public class NetUtils {

    public static final int SHORTTIMEOUT = 5000;
    public static final int DEFAULTTIMEOUT = 10000;
    public static final int LONGTIMEOUT = 15000;

    private static HttpUtils m_whttp = null;

    public static HttpUtils getInstance(int... timeout) {
        if (m_whttp == null) {
            m_whttp = new HttpUtils();
        }

        // Only a single argument equal to 15000 or 5000 counts; no arguments, 7000, or two
        // arguments all give 10000.
        if (timeout.length == 1 && timeout[0] == LONGTIMEOUT)
            m_whttp.configTimeout(LONGTIMEOUT);
        else if (timeout.length == 1 && timeout[0] == SHORTTIMEOUT) {
            m_whttp.configTimeout(SHORTTIMEOUT);
        } else
            m_whttp.configTimeout(DEFAULTTIMEOUT);


        return m_whttp;
    }
}
