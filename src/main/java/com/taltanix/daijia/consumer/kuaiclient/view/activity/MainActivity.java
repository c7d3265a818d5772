/*
 * Hosts PersonalCenterFragment in the content area.
 */
package com.taltanix.daijia.consumer.kuaiclient.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.taltanix.daijia.consumer.kuaiclient.view.fragment.PersonalCenterFragment;

/** The launcher: shows the personal centre. */
public class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // On recreation the FragmentManager restores the earlier fragment by itself, so adding it
    // again would stack a second copy.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction()
          .add(android.R.id.content, new PersonalCenterFragment()).commit();
    }
  }
}
