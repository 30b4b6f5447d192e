/*
 * Adds and subtracts doubles through BigDecimal built from Double.toString, the shortest decimal
 * form of each value, so 0.1 and 0.2 enter as exact decimals and their sum comes back as 0.3.
 */
package com.health.zc.commonlibrary.utils;

import java.math.BigDecimal;

/**
 * 金额运算：用 BigDecimal 做加减，避免 double 的精度误差（0.1 + 0.2 = 0.3）
 */
public final class Arith {

    private Arith() {
    }

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
