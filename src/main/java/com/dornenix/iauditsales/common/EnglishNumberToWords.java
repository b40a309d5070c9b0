/*
 * Spells a non-zero long by splitting it into groups of three digits from the right. Each group is
 * spelled below a thousand and given its scale word, and zero is handled up front.
 */
package com.dornenix.iauditsales.common;

/**
 * Spells a whole number in English words, e.g. 1180 as "one thousand one hundred eighty".
 */
public class EnglishNumberToWords {

    private static final String[] UNITS = {"", "one", "two", "three", "four", "five", "six", "seven",
            "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen",
            "seventeen", "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty",
            "seventy", "eighty", "ninety"};
    /**
     * Seven scale words, enough for Long.MAX_VALUE, whose 19 digits make seven groups.
     */
    private static final String[] GROUPS = {"", " thousand", " million", " billion", " trillion",
            " quadrillion", " quintillion"};

    public static String convert(long number) {
        if (number == 0) {
            return "zero";
        }
        String words = "";
        // Each pass prepends the lowest remaining group, so 1180 gives "one hundred eighty" first
        // and then "one thousand one hundred eighty". Zero groups are skipped, which leaves 12000
        // as "twelve thousand".
        for (int group = 0; number > 0; group++, number /= 1000) {
            int part = (int) (number % 1000);
            if (part != 0) {
                words = (belowThousand(part) + GROUPS[group] + " " + words).trim();
            }
        }
        return words;
    }

    private static String belowThousand(int number) {
        String words = "";
        if (number >= 100) {
            words = UNITS[number / 100] + " hundred ";
            number %= 100;
        }
        if (number >= 20) {
            words += TENS[number / 10] + " ";
            number %= 10;
        }
        return (words + UNITS[number]).trim();
    }
}
