/*
 * Does decimal arithmetic with BigDecimal so values given as strings or boxed numbers avoid
 * floating-point error. arithmetic and round take and return strings and give "" for empty input,
 * while compareNumber and remainderNumber take Objects and handle only pairs of the same boxed
 * type.
 */
package com.caltedor.pinganmember.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 大数字运算工具类
 */
public class NumberUtils {

    /**
     * Operation codes for arithmetic's arithmetyType.
     */
    public static final int ARITHMETIC_ADD = 1;
    public static final int ARITHMETIC_SUBTRACT = 2;
    public static final int ARITHMETIC_MULTIPLY = 3;
    public static final int ARITHMETIC_DIVIDE = 4;


    /**
     * 大数运算
     *
     * @param num1          操作数1
     * @param num2          操作数2
     * @param arithmetyType 运算类型
     */
    public static String arithmetic(String num1, String num2, int arithmetyType) {
        String result = "";
        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)) {
            return result;
        }
        // A string that is not a decimal number throws NumberFormatException here.
        BigDecimal op1 = new BigDecimal(num1);
        BigDecimal op2 = new BigDecimal(num2);
        BigDecimal resultObj = null;
        switch (arithmetyType) {
            case ARITHMETIC_ADD:
                resultObj = op1.add(op2);
                break;
            case ARITHMETIC_SUBTRACT:
                resultObj = op1.subtract(op2);
                break;
            case ARITHMETIC_MULTIPLY:
                resultObj = op1.multiply(op2);
                break;
            case ARITHMETIC_DIVIDE:
                // Keeps 10 decimal places and drops the rest, so "1" / "3" gives "0.3333333333"; a
                // zero divisor throws ArithmeticException.
                resultObj = op1.divide(op2, 10, BigDecimal.ROUND_DOWN);
                break;
            default:
                break;
        }
        result = resultObj.toString();
        return result;
    }


    /**
     * 比较两个数的大小，类型不匹配时返回 11
     */
    public static int compareNumber(Object num1, Object num2) {
        // compareTo returns -1, 0 or 1, so 11 can only mean the two types differ, as with an
        // Integer and a Long.
        int result = 11;
        if ((num1 instanceof String) && (num2 instanceof String)) {
            BigDecimal op1 = new BigDecimal((String) num1);
            BigDecimal op2 = new BigDecimal((String) num2);
            // compareTo ignores scale, so "2.0" and "2" compare as 0.
            result = op1.compareTo(op2);
        } else if ((num1 instanceof Integer) && (num2 instanceof Integer)) {
            BigDecimal op1 = new BigDecimal((Integer) num1);
            BigDecimal op2 = new BigDecimal((Integer) num2);
            result = op1.compareTo(op2);
        } else if ((num1 instanceof Double) && (num2 instanceof Double)) {
            // The double constructor keeps the exact binary value, so 0.1 compares as slightly
            // above 0.1.
            BigDecimal op1 = new BigDecimal((Double) num1);
            BigDecimal op2 = new BigDecimal((Double) num2);
            result = op1.compareTo(op2);
        } else if ((num1 instanceof Long) && (num2 instanceof Long)) {
            BigDecimal op1 = new BigDecimal((Long) num1);
            BigDecimal op2 = new BigDecimal((Long) num2);
            result = op1.compareTo(op2);
        }
        return result;
    }

    /**
     * @param num1 被除数
     * @param num2 除数
     * @return 商和余数
     */
    public static BigDecimal[] remainderNumber(Object num1, Object num2) {
        // Stays null for mismatched types and for Doubles, which have no branch here.
        BigDecimal[] result = null;
        if ((num1 instanceof String) && (num2 instanceof String)) {
            BigDecimal op1 = new BigDecimal((String) num1);
            BigDecimal op2 = new BigDecimal((String) num2);
            // Element 0 is the integer quotient, element 1 the remainder, whose sign follows the
            // dividend: "7","2" gives [3, 1] and "-7","2" gives [-3, -1].
            result = op1.divideAndRemainder(op2);
        } else if ((num1 instanceof Integer) && (num2 instanceof Integer)) {
            BigDecimal op1 = new BigDecimal((Integer) num1);
            BigDecimal op2 = new BigDecimal((Integer) num2);
            result = op1.divideAndRemainder(op2);
        } else if ((num1 instanceof Long) && (num2 instanceof Long)) {
            BigDecimal op1 = new BigDecimal((Long) num1);
            BigDecimal op2 = new BigDecimal((Long) num2);
            result = op1.divideAndRemainder(op2);
        }
        return result;
    }

    /**
     * 保留指定精度
     *
     * @param text  要处理的字符串
     * @param scale 精度
     * @param flag  true 四舍五入, false 直接舍去
     */
    public static String round(String text, int scale, boolean flag) {
        String result = "";
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        BigDecimal bd = new BigDecimal(text);
        // With scale 2, "2.345" becomes "2.35" when flag is true and "2.34" when false; "-2.345"
        // with false becomes "-2.34".
        bd = flag ? bd.setScale(scale, BigDecimal.ROUND_HALF_UP) : bd.setScale(scale, BigDecimal.ROUND_DOWN);
        result = String.valueOf(bd);
        return result;
    }
}
