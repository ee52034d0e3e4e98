package settings;

import androidx.fragment.app.Fragment;

public class FontSettingsFragment extends Fragment {
}
