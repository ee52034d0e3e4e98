package dictionary;

import android.content.Context;
import android.os.AsyncTask;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Reads a dictionary file, one word a line, and puts its words in KeyboardSettings.dictionaryWords
 * in place of the previous language's; the words imported from contacts and the user dictionary stay.
 */
public class DictionaryLoadTask extends AsyncTask<File, Void, ArrayList<String>> {
    /** The words that the last language's dictionary added to the list. */
    static HashSet<String> languageWords = new HashSet<String>();

    public DictionaryLoadTask(Context context) {
    }

    @Override
    protected ArrayList<String> doInBackground(File... files) {
        ArrayList<String> words = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(files[0]));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0)
                    words.add(line.trim());
            }
            reader.close();
        } catch (Exception e) {
        }
        return words;
    }

    @Override
    protected void onPostExecute(ArrayList<String> words) {
        // Swapped in on the main thread, where the suggestion adapters read the list.
        useLanguageWords(words);
    }

    /** Replaces the previous language's words in the list with these, once each, after the others. */
    public static void useLanguageWords(List<String> words) {
        KeyboardSettings.dictionaryWords.removeAll(languageWords);
        HashSet<String> imported = new HashSet<String>(KeyboardSettings.dictionaryWords);
        HashSet<String> added = new HashSet<String>();
        for (String word : words)
            if (!imported.contains(word) && added.add(word))
                KeyboardSettings.dictionaryWords.add(word);
        languageWords = added;
    }
}
