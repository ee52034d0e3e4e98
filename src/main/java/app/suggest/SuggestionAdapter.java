/*
 * Shows word suggestions that narrow as the user types and commits a word when its row is tapped.
 * allItems holds the full word list and filteredItems holds what the list shows. SuggestionFilter
 * keeps the words that start with the typed text, ignoring case, and swaps them in. When nothing
 * matches, it asks the input service to show its candidates instead.
 */
package app.suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeSimpleIME;
import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;

import java.util.ArrayList;
import java.util.Locale;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

	ArrayList<String> allItems = new ArrayList<String>();
	private ArrayList<String> filteredItems = new ArrayList<String>();
	public SuggestionFilter filter;

	public SuggestionAdapter(Context context, ArrayList<String> items) {
		// Both fields point to the same list until the first filter result is published, so at
		// first every word is shown.
		allItems = items;
		filteredItems = allItems;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		filter = new SuggestionFilter();
	}

	private LayoutInflater inflater;

	public String getItem(int i) {
		return filteredItems.get(i);
	}

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		SuggestionViewHolder holder;
		if (view == null) {
			holder = new SuggestionViewHolder();
			view = inflater.inflate(
					R.layout.templatestring_item_green, null);
			holder.text = view.findViewById(R.id.textView1);
			holder.container = (LinearLayout) view
					.findViewById(R.id.llItem);
			view.setTag(holder);
		} else {
			holder = (SuggestionViewHolder) view.getTag();
		}
		holder.text.setText(filteredItems.get(position));
		// The listener is replaced on each bind so a recycled row commits the word at its current
		// position. getItem reads filteredItems at the time of the click.
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnimeSimpleIME.commitWord(getItem(position));
			}
		});
		return view;
	}

	private class SuggestionFilter extends Filter {

		@Override
		protected Filter.FilterResults performFiltering(CharSequence sequence) {
			String sequenceString = sequence.toString().toLowerCase(
					Locale.US);
			if(sequenceString.startsWith(" ")) {
				sequenceString=sequenceString.substring(1, sequenceString.length());
			}
			// The normalized query is stored in shared static state before the matching runs.
			KeyboardSettings.query = sequenceString;

			Filter.FilterResults filterResults = new Filter.FilterResults();

			ArrayList<String> allWords = allItems;
			// An empty query keeps every word, because startsWith("") is true for any string.
			int count = allWords.size();
			ArrayList<String> matches = new ArrayList<String>(count);
			for (int i = 0; i < count; i++) {
				String word = allWords.get(i);
				if (word.toLowerCase(Locale.US).startsWith(
						sequenceString))
					matches.add(word);
			}
			filterResults.values = matches;
			filterResults.count = matches.size();

			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence sequence,
				Filter.FilterResults filterResults) {

			// This runs on the UI thread, so the list the adapter reads is only swapped here,
			// followed by notifyDataSetChanged.
			filteredItems = (ArrayList<String>) filterResults.values;

			// An empty match list hands display back to the input service. The cast assumes
			// inputService is an AnimeSimpleIME.
			if (filteredItems.size() == 0) {
				((AnimeSimpleIME) AnimeSimpleIME.inputService).showCandidatesIfReady();
			}
			notifyDataSetChanged();
		}
	}

	class SuggestionViewHolder {
		TextView text;
		LinearLayout container;
	}

}
