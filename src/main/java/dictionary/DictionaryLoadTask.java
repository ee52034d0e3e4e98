package dictionary;

import android.content.Context;
import android.os.AsyncTask;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads a dictionary file, one word a line, and makes its words KeyboardSettings.dictionaryWords.
 */
public class DictionaryLoadTask extends AsyncTask<File, Void, ArrayList<String>> {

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
        KeyboardSettings.dictionaryWords.clear();
        KeyboardSettings.dictionaryWords.addAll(words);
    }
}
