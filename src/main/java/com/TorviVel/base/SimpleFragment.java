package com.TorviVel.base;

import android.app.Fragment;

/**
 * A fragment that builds its own view, with none of BaseFragment's page parts.
 */
public class SimpleFragment extends Fragment {
}
