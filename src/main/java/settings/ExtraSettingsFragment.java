/*
 * Adds nothing to Fragment and passes no layout id, so it shows no content view.
 */
package settings;

import androidx.fragment.app.Fragment;

public class ExtraSettingsFragment extends Fragment {
}
