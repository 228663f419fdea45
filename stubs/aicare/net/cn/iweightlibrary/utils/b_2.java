// Stand-in for the aicare iWeight scale SDK's unit conversions (a vendor AAR, not in any registry;
// the SDK itself is obfuscated and the app calls it by these names): kg to lb, jin (斤) and st:lb.
package aicare.net.cn.iweightlibrary.utils;

import java.util.Locale;

public final class b_2 {

    private static final double LB_PER_KG = 2.20462262;

    private b_2() {
    }

    /** kg to lb, one decimal. */
    public static double b(double kg) {
        return round1(kg * LB_PER_KG);
    }

    /** kg to jin (斤, half a kilogram), one decimal. */
    public static double c(double kg) {
        return round1(kg * 2);
    }

    /** kg to stones and pounds, as "st:lb" with one decimal on the pounds, e.g. 70 kg is "11:0.3". */
    public static String d(double kg) {
        double pounds = kg * LB_PER_KG;
        int stones = (int) (pounds / 14);
        return String.format(Locale.US, "%d:%.1f", stones, pounds - stones * 14);
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
