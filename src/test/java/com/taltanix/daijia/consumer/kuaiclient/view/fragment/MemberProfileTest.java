/*
 * Starts MainActivity for a stored phone number, against a MemberServer listening locally on port
 * 8080. It checks what the personal-centre header shows once the background requests finish: name
 * and labels, balance and coupon text, the round avatar, and the member saved to the database.
 * Each test writes the phone to preferences first. It then pumps the main looper while polling for
 * the expected state.
 */
package com.taltanix.daijia.consumer.kuaiclient.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.taltanix.daijia.consumer.kuaiclient.R;
import com.taltanix.daijia.consumer.kuaiclient.db.MemberEntityManager;
import com.taltanix.daijia.consumer.kuaiclient.view.activity.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.MemberServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberProfileTest {

  private static HttpServer server;

  @BeforeClass
  public static void startServer() throws Exception {
    // Port 8080 matches the default kuaiclient.server base, since the tests set no such property.
    server = MemberServer.start(8080);
  }

  @AfterClass
  public static void stopServer() {
    server.stop(0);
  }

  @Test
  public void signingVipMemberIsShownWithRoundAvatarAndStored() throws Exception {
    Activity activity = startAs("13800000001");
    ImageView photo = activity.findViewById(R.id.personal_photo);
    // The photo is set only after the requests on worker threads return, so the test waits for it
    // before reading any field.
    waitFor(() -> photo.getDrawable() != null);
    assertEquals("王小明", text(activity, R.id.personal_name_item));
    assertEquals("男", text(activity, R.id.personal_gender_item));
    assertEquals("(签单用户)", text(activity, R.id.personal_paytype));
    assertEquals("余额  :268.5", text(activity, R.id.personal_balance));
    assertEquals("优惠券  :30.0", text(activity, R.id.personal_coupons));
    assertEquals(R.drawable.personal_vip, shadowOf(
        ((ImageView) activity.findViewById(R.id.personal_type)).getDrawable()).getCreatedFromResId());
    Bitmap avatar = ((BitmapDrawable) photo.getDrawable()).getBitmap();
    // A side of 130 pixels means a radius of 65 was passed to getCroppedRoundBitmap.
    assertEquals(130, avatar.getWidth());
    assertEquals(130, avatar.getHeight());
    // Pixel (0, 0) lies outside the circle, so it is fully transparent and reads as 0.
    assertEquals(0, avatar.getPixel(0, 0));
    // Member id 1001 must already be in the database by the time the photo appears.
    assertEquals("王小明", new MemberEntityManager(activity).findOne(1001).memberName);
  }

  @Test
  public void nullFieldsShowBlankAndZero() throws Exception {
    Activity activity = startAs("13800000002");
    waitFor(() -> !text(activity, R.id.personal_balance).isEmpty());
    assertEquals("", text(activity, R.id.personal_name_item));
    assertEquals("", text(activity, R.id.personal_gender_item));
    assertEquals("", text(activity, R.id.personal_paytype));
    // The trailing space is part of the expected text when balance and coupon are null.
    assertEquals("余额  :0.0 ", text(activity, R.id.personal_balance));
    assertEquals("优惠券  :0.0 ", text(activity, R.id.personal_coupons));
    assertNull(((ImageView) activity.findViewById(R.id.personal_photo)).getDrawable());
  }

  @Test
  public void unknownPhoneLeavesHeaderAsItWas() throws Exception {
    Activity activity = startAs("13900000000");
    // The condition never holds, so the loop runs all 100 rounds, about five seconds. This gives
    // any late reply its chance to change the header before the asserts.
    waitFor(() -> false);
    assertEquals("", text(activity, R.id.personal_name_item));
    assertEquals("", text(activity, R.id.personal_balance));
  }

  private static Activity startAs(String phone) {
    // commit() writes synchronously, so the phone is in place before the activity starts and reads
    // it.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("phone", phone).commit();
    return Robolectric.setupActivity(MainActivity.class);
  }

  /** Lets the main looper run what the background threads hand it, for at most five seconds. */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // 100 rounds of 50 ms make the five-second cap. The condition is checked before each sleep, so
    // a state that is already reached returns at once.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      // Runs the tasks that worker threads have posted to the main looper so far.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }
}
