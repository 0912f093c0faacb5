package com.lanteria.finera.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the day, week and month pages of the step screen.
 */
public abstract class CustomFragment extends Fragment {
}
