/*
 * Base for fragments that need the app's default shared preferences.
 */
package com.taltanix.daijia.consumer.kuaiclient.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BaseFragment extends Fragment {

  /** The app's preferences, or null while the fragment is detached. */
  protected SharedPreferences getMyPreferences() {
    Activity activity = getActivity();
    // getActivity() is null before onAttach and after onDetach, so callers such as late background
    // callbacks must check the result.
    return activity == null ? null : PreferenceManager.getDefaultSharedPreferences(activity);
  }
}
