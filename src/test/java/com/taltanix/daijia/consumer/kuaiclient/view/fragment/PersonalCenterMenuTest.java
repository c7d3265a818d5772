/*
 * Taps the photo and then each menu row of the personal centre in turn. It checks which activity
 * each tap starts and which background each row has afterwards. A final pause and resume must put
 * every row back to the personal_item_onclick background.
 */
package com.taltanix.daijia.consumer.kuaiclient.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.taltanix.daijia.consumer.kuaiclient.R;
import com.taltanix.daijia.consumer.kuaiclient.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterMenuTest {

  /**
   * ROWS and SCREENS are parallel: the row at index i must open the screen named at the same
   * index, so the two arrays must change together.
   */
  private static final int[] ROWS = {R.id.item_my_account, R.id.item_comm_driver,
      R.id.item_my_coupon, R.id.item_current_order, R.id.item_history_order,
      R.id.item_vip_application, R.id.item_recharge, R.id.item_activce_message};
  private static final String[] SCREENS = {"MyAccount", "CommonlyUsedDriver", "MyCouponList",
      "CurrentOrder", "HistoryOrder", "VipApplication", "Recharge", "ActiveMessage"};

  @Test
  public void eachRowOpensItsScreenAndOnlyTheTappedRowIsHighlighted() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
        .setup();
    Activity activity = controller.get();
    // Tapping the photo opens ThePersonalDataActivity.
    activity.findViewById(R.id.personal_photo).performClick();
    assertStarted(activity, "ThePersonalData");
    for (int i = 0; i < ROWS.length; i++) {
      activity.findViewById(ROWS[i]).performClick();
      assertStarted(activity, SCREENS[i]);
      for (int j = 0; j < ROWS.length; j++) {
        // After row i is tapped, only row i shows personal_item_unonclick and every other row
        // shows personal_item_onclick.
        assertEquals(i == j ? R.drawable.personal_item_unonclick : R.drawable.personal_item_onclick,
            background(activity.findViewById(ROWS[j])));
      }
    }
    // Pausing and resuming must reset every row's background.
    controller.pause().resume();
    for (int row : ROWS) {
      assertEquals(R.drawable.personal_item_onclick, background(activity.findViewById(row)));
    }
  }

  private static void assertStarted(Activity activity, String screen) {
    // getNextStartedActivity removes the intent it returns, so each check consumes one start; a
    // tap that started nothing gives null and fails the test with an exception here. The short
    // class name is relative to the app package, hence the leading dot.
    assertEquals(".view.activity." + screen + "Activity",
        shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
  }

  private static int background(View row) {
    // Compares the resource id that Robolectric records as the source of the background drawable.
    return shadowOf(row.getBackground()).getCreatedFromResId();
  }
}
