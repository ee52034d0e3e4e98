/*
 * Pairs a partly built word with the index of the last input letter it used.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

public class Candidate {

    public String word;
    public int position;

    public Candidate(String word, int position) {
        this.word = word;
        this.position = position;
    }
}
