package settings;

import androidx.fragment.app.Fragment;

public class DisplaySettingsFragment extends Fragment {
}
