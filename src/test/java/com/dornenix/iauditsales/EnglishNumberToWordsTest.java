/*
 * Checks convert against one case from each branch: zero, teens, round tens, tens with units,
 * hundreds, thousands and millions.
 */
package com.dornenix.iauditsales;

import com.dornenix.iauditsales.common.EnglishNumberToWords;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EnglishNumberToWordsTest {

    @Test
    public void spellsEachRangeOfNumbers() {
        assertEquals("zero", EnglishNumberToWords.convert(0));
        assertEquals("thirteen", EnglishNumberToWords.convert(13));
        assertEquals("ninety", EnglishNumberToWords.convert(90));
        assertEquals("forty two", EnglishNumberToWords.convert(42));
        assertEquals("seven hundred five", EnglishNumberToWords.convert(705));
        assertEquals("one thousand one hundred eighty", EnglishNumberToWords.convert(1180));
        // A zero lower group adds no words, so no trailing space is left.
        assertEquals("twelve thousand", EnglishNumberToWords.convert(12000));
        // 3002001 splits into the groups 3, 2 and 1, each with its own scale word.
        assertEquals("three million two thousand one", EnglishNumberToWords.convert(3002001));
    }
}
