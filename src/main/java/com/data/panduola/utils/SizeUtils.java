/*
 * Turns raw counts into short display strings: byte sizes with a unit letter, install counts
 * scaled to thousand, ten-thousand and hundred-million units, and a whole-number percentage. Each
 * method is a static conversion of its arguments alone.
 */
package com.data.panduola.utils;

import java.text.DecimalFormat;

public class SizeUtils {
    public static final long A_HUNDRED_MILLION = 100000000L;
    public static final long TEN_THOUSAND = 10000L;
    public static final long THOUSAND = 1000L;
    /**
     * Binary unit sizes: 2 to the 30th, 20th and 10th power bytes.
     */
    public static final long GB_2_BYTE = 1073741824L;
    public static final long MB_2_BYTE = 1048576L;
    public static final long KB_2_BYTE = 1024L;

    public static String getFileSize(long size) {
        String fSize = "0";
        // Zero or negative sizes give "0" with no unit.
        if (size <= 0) {
            return fSize;
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        // Bytes are first converted to KB, so 1536 bytes give 1.5 and "1.50K". 5,242,880 bytes
        // give 5120 KB, which moves to the next branch and becomes "5.00M".
        float temp = (float) size / 1024;
        if (temp >= 0 && temp < 1024) {
            fSize = df.format(temp) + "K";
        } else if (temp >= 1024 && temp < 1024 * 1024 * 1024) {
            temp = temp / 1024;
            fSize = df.format(temp) + "M";
        } else
            // temp >=1024*1024
            if (temp >= 1024 * 1024) {
                fSize = df.format(temp) + "G";
            }
        return fSize;
    }

    public static String getDownloadCount(long m_lDownloadCount) {
        // Each range includes its upper bound, and up to 1000 the exact count is shown. Above
        // that, integer division truncates: 2500 gives "2千+人安装", 10000 gives "10千+人安装", and 123456
        // gives "12万+人安装".
        String fSize = "0人安装";
        if (m_lDownloadCount <= 0) {
            return fSize;
        } else if (m_lDownloadCount <= 1000) {
            fSize = m_lDownloadCount + "人安装";
            return fSize;
        } else if (1000 < m_lDownloadCount && m_lDownloadCount <= 10000) {
            fSize = (m_lDownloadCount / 1000) + "千+人安装";
            return fSize;
        } else if (10000 < m_lDownloadCount && m_lDownloadCount <= 100000000) {
            fSize = (m_lDownloadCount / 10000) + "万+人安装";
            return fSize;
        } else if (100000000 < m_lDownloadCount) {
            fSize = (m_lDownloadCount / 100000000) + "亿+人安装";
            return fSize;
        }
        return fSize;
    }

    public static String getTotalDownloadCount(long m_lDownloadCount) {
        // Same scaling as getDownloadCount but without the trailing install text, so 250,000,000
        // gives "2亿+".
        String fSize = "0";
        if (m_lDownloadCount <= 0) {
            return fSize;
        } else if (m_lDownloadCount <= 1000) {
            fSize = m_lDownloadCount + "";
            return fSize;
        } else if (1000 < m_lDownloadCount && m_lDownloadCount <= 10000) {
            fSize = (m_lDownloadCount / 1000) + "千+";
            return fSize;
        } else if (10000 < m_lDownloadCount && m_lDownloadCount <= 100000000) {
            fSize = (m_lDownloadCount / 10000) + "万+";
            return fSize;
        } else if (100000000 < m_lDownloadCount) {
            fSize = (m_lDownloadCount / 100000000) + "亿+";
            return fSize;
        }
        return fSize;
    }

    public static String getPercentage(long current, long max) throws Exception {
        String fSize = "0%";

        // Zero or negative current gives "0%". A current above max throws, so by the division max
        // is at least current and thus positive.
        if (current <= 0) {
            return fSize;
        } else if (current > max) {

            throw new Exception("数据出错了");
        } else {
            DecimalFormat df = new DecimalFormat("##");
            // Integer division truncates: 1 of 3 gives 100 / 3 = 33 and "33%", and current equal
            // to max gives "100%".
            fSize = df.format(current * 100 / max) + "%";
            return fSize;
        }

    }

}
