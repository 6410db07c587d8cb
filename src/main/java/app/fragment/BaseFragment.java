package app.fragment;

import androidx.fragment.app.Fragment;

/**
 * Empty base for the app's fragments; adds nothing to androidx Fragment.
 */
public class BaseFragment extends Fragment {

}
