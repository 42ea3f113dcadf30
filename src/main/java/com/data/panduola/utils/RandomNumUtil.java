/*
 * Builds digit strings from random choices and formats the current time. Three methods return
 * strings of distinct digits from 0 to 9, each avoiding repeats in its own way. The others return
 * a formatted time, a clock-seeded string of random numbers, or a bounded int. Each call creates
 * its own Random, so calls share no state.
 */
package com.data.panduola.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class RandomNumUtil {
    /**
     * Log tag
     */
    private static final String TAG = "RandomNumUtil";

    /**
     * 产生不重复随机数，通过数组交换
     * 
     * @param randomLen
     * @return
     */
    public static String random1(int randomLen) {
        String number = "";
        Random r = new Random();
        // Slot 0 keeps the default 0, so the pool holds the ten digits 0 to 9.
        int[] send = new int[10];
        send[1] = 1;
        send[2] = 2;
        send[3] = 3;
        send[4] = 4;
        send[5] = 5;
        send[6] = 6;
        send[7] = 7;
        send[8] = 8;
        send[9] = 9;
        int len = send.length;
        int[] returnValue = new int[randomLen];
        for (int i = 0; i < returnValue.length; i++) {
            // Partial shuffle: a digit is picked from the first len slots and swapped to the end
            // of that range, then len shrinks so it cannot be picked again. With randomLen 3, the
            // picks come from 10, then 9, then 8 remaining digits. A randomLen above 10 drives len
            // to 0, and the modulo throws ArithmeticException.
            int temp1 = Math.abs(r.nextInt()) % len;
            returnValue[i] = send[temp1];
            int temp2 = send[temp1];
            send[temp1] = send[len - 1];
            send[len - 1] = temp2;
            len--;
        }
        for (int i : returnValue) {
            number = number + String.valueOf(i);
        }
        return number;
    }

    /**
     * 产生不重复随机数，通过数组交换
     * 
     * @return
     */
    public static String random2() {
        String number = "";
        int[] send = new int[10];
        send[1] = 1;
        send[2] = 2;
        send[3] = 3;
        send[4] = 4;
        send[5] = 5;
        send[6] = 6;
        send[7] = 7;
        send[8] = 8;
        send[9] = 9;
        Random r = new Random();
        // Ten random pair swaps of the pool. Swapping only rearranges, so the 10-character result
        // holds each digit exactly once.
        for (int i = 0; i < send.length; i++) {
            int temp1 = Math.abs(r.nextInt()) % send.length;
            int temp2 = Math.abs(r.nextInt()) % send.length;
            if (temp1 != temp2) {
                int temp3 = send[temp1];
                send[temp1] = send[temp2];
                send[temp2] = temp3;
            }
        }
        for (int i : send) {
            number = number + String.valueOf(i);
        }
        return number;
    }

    /**
     * 产生不重复随机数，通过判断布尔值数组
     * @return
     */
    public static String random3() {
        //设置产生随机数的范围
        String number = "";
        List<Integer> list = new ArrayList<Integer>();
        int n = 10;
        Random rand = new Random();
        boolean[] bool = new boolean[n];
        int num = 0;
        for (int i = 0; i < n; i++) {
            do {                                      //如果产生的数相同继续循环
                // Draws repeat until an unused digit comes up, so later digits may take many
                // tries. The list ends with all ten digits in draw order.
                num = rand.nextInt(n);
            } while (bool[num]);
            bool[num] = true;
            list.add(num);
        }
        for (int i : list) {
            number = number + String.valueOf(i);
        }
        return number;
    }

    /**
     * 按指定格式返回当前时间
     * @param formatter
     * @return
     */
    public static String random4(String formatter) {
        // The pattern goes straight to SimpleDateFormat, so an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(formatter);
        return sdf.format(new Date());
    }

    /**
     * 产生不重复随机数，通过系统时间
     * @return
     */
    public static String random7() {
        String number = "";
        Date date = new Date();
        long time = date.getTime();

        // Seeded with the current millisecond, so two calls in the same millisecond give the same
        // string. Ten values from 0 to 999999 are joined without separators, so the length varies.
        Random r = new Random(time);

        for (int i = 0; i < 10; i++) {
            number = number + String.valueOf(r.nextInt(1000000));
        }

        return number;
    }

    /**
     * 产生1到max之间的随机数
     * @return
     */
    public static int random8(int max) {
        Random random = new Random();
        // Remainder plus one gives a value from 1 to max; with max 6, a draw of 17 becomes 17 % 6
        // + 1 = 6. A max of 0 throws ArithmeticException.
        int randomNum = Math.abs(random.nextInt()) % max + 1;
        return randomNum;
    }
}
