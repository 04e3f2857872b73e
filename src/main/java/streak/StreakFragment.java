package streak;

import androidx.fragment.app.Fragment;

/**
 * The streak screen's fragment; StreakActivity only creates it.
 */
public class StreakFragment extends Fragment {
}
