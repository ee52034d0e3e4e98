package settings;

import androidx.fragment.app.Fragment;

public class GeneralSettingsFragment extends Fragment {
}
