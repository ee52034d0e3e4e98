/*
 * Guesses a dictionary word from a sequence of input letters, keeping the first and last letters
 * and picking middle letters in their input order. predictWord keeps two-letter starts that begin
 * and end some dictionary word with the first and last letters. expandCandidates then grows them
 * one letter at a time while some dictionary word still begins with the result. Results land in
 * bestWord and suggestions.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WordPredictor {

    public String bestWord = "";
    ArrayList<String> suggestions = new ArrayList<>();
    public String[] words;
    private ArrayList<String> dictionary;
    String prefix;
    String suffix;
    int index;
    char[] letters;

    public WordPredictor(String[] words) {

        this.words = words;
        // words must be non-empty; its first entry is what predictWord returns if the first call
        // finds no candidate.
        bestWord = words[0];

    }

    private boolean hasWordWithSuffix(char[] part) {

        String word = "";
        boolean result = false;

        for (char letter : part) {
            word += letter;
        }


        for (String currword : dictionary) {

            if (currword.startsWith(word) && currword.endsWith(this.suffix)) {

                result = true;

            } else {

                result = false;

            }


            if (result == true)
                break;

        }

        return result;
    }

    private boolean hasWordWithPrefix(char[] part, boolean lastLetter) {

        String word = "";
        boolean result = false;

        for (char letter : part) {
            word += letter;
        }

        for (String currword : dictionary) {

            result = currword.startsWith(word);

            if (result == true)
                break;
        }
        return result;
    }

    private void expandCandidates(ArrayList<Candidate> candidates) {

        ArrayList<Candidate> extended = new ArrayList<>();

        for (Candidate cand : candidates) {


            // A candidate that has used the last letter is complete and becomes a suggestion.
            if (cand.position + 1 == letters.length) {

                suggestions.add(cand.word);
                continue;

            }

            for (int j = cand.position + 1; j < letters.length; j++) {


                if (hasWordWithPrefix(
                        (cand.word + letters[j]).toCharArray(),
                        false)) {

                    extended.add(new Candidate(cand.word + letters[j], j));
                }

            }


        }

        // Recursion ends when no candidate can grow. Example: with dictionary [help] and letters h
        // g e l p, the word grows from he to hel to help, which uses the last letter, so bestWord
        // becomes help.
        if (extended.size() >= 1) {

            expandCandidates(extended);


        } else {

            if (suggestions.size() > 0) {

                bestWord = suggestions.get(suggestions.size() - 1);


            } else {

                // With no complete word, the first unfinished candidate becomes the answer and all
                // of this round's candidates become suggestions.
                bestWord = candidates.get(0).word;

                for (Candidate cand : candidates) {
                    suggestions.add(cand.word);

                }
            }
        }


    }


    public String predictWord(ArrayList<String> dictionary, int score, char[] letters) {

        this.letters = letters;

        this.dictionary = dictionary;


        // letters must be non-empty, because its first and last elements are read directly.
        prefix = "" + letters[0];
        suffix = "" + letters[letters.length - 1];

        ArrayList<Candidate> candidates = new ArrayList<>();

        index = 1;
        while (index < letters.length) {

            if (hasWordWithSuffix((prefix + letters[index]).toCharArray())) {

                if (!candidates.contains(prefix + letters[index]))
                    candidates.add(new Candidate((prefix + letters[index]), index));


            }

            index++;

        }

        suggestions.clear();

        // If no start matches, bestWord keeps whatever the previous call or the constructor left
        // there.
        if (candidates.size() > 0)
            expandCandidates(candidates);


        return bestWord;
    }

    public ArrayList<String> getSuggestions() {
        if (suggestions != null) {
            // Removing duplicates through a HashSet loses the original order, so the suggestion
            // that set bestWord may no longer be last.
            Set<String> set = new HashSet<String>();
            set.addAll(suggestions);
            suggestions.clear();
            suggestions.addAll(set);
            return suggestions;
        }
        return suggestions;
    }
}
