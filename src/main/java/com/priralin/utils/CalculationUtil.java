/*
 * Rounds numbers and computes weather-derived values. It gives a dew point from temperature and
 * relative humidity via a Magnus-type formula, and a density altitude from temperature, pressure,
 * a vapor-pressure input and height; the private polynomial feeds the vapor pressure.
 */
package com.priralin.utils;

import java.math.BigDecimal;

public class CalculationUtil {

    private static String TAG = "CalculationUtil";

    /**
     * new BigDecimal(double) keeps the exact binary value, so half-up rounding sees it:
     * format2Num(2.345) gives 2.34 because 2.345 is stored as 2.34499999.... The result is then
     * narrowed to float.
     */
    public static float formatNum(double d, int scale) {
        BigDecimal bigDecimal = new BigDecimal(d);
        BigDecimal bigDecimal1 = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return (float) (bigDecimal1.doubleValue());
    }

    public static float format2Num(double d) {
        return formatNum(d, 2);
    }

    /**
     * 露点温度 = b*⍺/(a-⍺)
     */
    public static float calDewPoint(int temp, int humidity) {
        double a = 17.625;
        double b = 243.04;
        // Example: temp 20 and humidity 100 give ln(1) = 0, c = 352.5 / 263.04 ≈ 1.340 and v ≈
        // 20.0, so at saturation the dew point equals the temperature. Humidity 0 makes the log
        // negative infinity and the result NaN.
        double c = a * temp / (b + temp) + Math.log((double) humidity / 100);
        double v = b * c / (a - c);
        float fv = (float) v;
        LogUtils.il("calDewPoint v:" + fv);
        return fv;
    }

    // 多项式近似，结果的-8次方乘以6.1078即为饱和水汽压
    private static double calculate(double t) {
        return ((((((((-3.0994571e-20 * t + 1.1112018e-17) * t
                + -1.7892321e-15)
                * t + 2.1874425e-13)
                * t + -2.9883885e-11)
                * t + 4.3884187e-09)
                * t + -6.1117958e-07)
                * t + 7.8736169e-05)
                * t + -0.0090826951)
                * t + 0.99999683;
    }

    public static double getDaValueM(int t, int p, double g, double z) {
        // Vapor pressure comes from g alone; t enters only later, as the air temperature in
        // kelvin.
        double vaporPressure = 6.1078 / Math.pow(calculate(g), 8.0);//水汽压
        double geoHeight = z * 6.369E06 / (z + 6.369E06);//位势高度
        double pr = Math.pow(Math.pow(p, 0.190263) - geoHeight * 8.417286e-05, 5.255882646652266);//气压
        double tinvzm = t + 273.15;
        // 461.4964 and 287.0531 are the gas constants of water vapor and dry air. Each partial
        // pressure is multiplied by 100.0 before dividing by constant times kelvin.
        double densqm = vaporPressure * 100.0 / (461.4964 * tinvzm) + (pr - vaporPressure) * 100.0 / (tinvzm * 287.0531);//空气密度
        double densaltGeo = (Math.exp(Math.log(densqm * 2395.771308 * 1000.0 / 2.93481783E06) * 0.23496924566952423) - 1.0)
                * -44.33076923076923 * 1000.0;//位势密度高度
        // Inverts the geopotential step above, turning the geopotential density altitude back into
        // geometric height with the same 6.369E06 radius.
        double densaltzm = densaltGeo * 6.369E06 / (6.369E06 - densaltGeo);//密度高度
        LogUtils.ij("densaltzm:" + densaltzm);
        return densaltzm;
    }


}
