/*
 * Checks which word WordPredictor.predictWord returns when given a typed character sequence, a
 * candidate list starting at index 0 and a previous-word array holding "-", both when nothing
 * matches and when a candidate matches only in part.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordPredictorTest {

    /**
     * Copies the varargs into a new ArrayList on each call, so no two tests share one candidate
     * list.
     */
    private static String predict(String typed, String... dictionary) {
        WordPredictor predictor = new WordPredictor(new String[]{"-"});
        return predictor.predictWord(new ArrayList<>(Arrays.asList(dictionary)), 0, typed.toCharArray());
    }

    @Test
    public void keepsThePreviousWordWhenNothingMatches() {
        assertEquals("-", predict("zq", "cat"));
    }

    @Test
    public void fallsBackToTheLongestUnfinishedCandidate() {
        // "cart" starts with "ca" and ends with the last letter, but no typed letter extends "ca"
        assertEquals("ca", predict("cat", "cart"));
    }
}
