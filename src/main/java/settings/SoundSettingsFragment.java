package settings;

import androidx.fragment.app.Fragment;

public class SoundSettingsFragment extends Fragment {
}
