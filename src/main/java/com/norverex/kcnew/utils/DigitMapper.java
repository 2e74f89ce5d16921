/*
 * Converts a string to digits by mapping five specific characters to 1 through 5 in input order,
 * so "一丿x" becomes "13".
 */
package com.norverex.kcnew.utils;

public class DigitMapper {


    public static String mapChineseDigits(String chinese) {
        StringBuilder resultBuilder = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            String currentChar = String.valueOf(chinese.charAt(i));
            switch (currentChar) {
                case "一":
                    resultBuilder.append("1");
                    break;
                case "丨":
                    resultBuilder.append("2");
                    break;
                case "丶":
                    resultBuilder.append("4");
                    break;
                case "丿":
                    resultBuilder.append("3");
                    break;
                case "乛":
                    resultBuilder.append("5");
                    break;
                // Any other character, including spaces and ASCII digits, adds nothing, so input
                // holding none of the five yields an empty string.
                default:
                    break;
            }
        }
        return resultBuilder.toString();
    }

}
