/*
 * Shows the signed-in member's profile and a menu of entries that each open another screen. Every
 * time the fragment starts, it posts a member-info request built from the stored phone number. A
 * successful JSON reply is saved through MemberEntityManager, then message 1 goes to the handler.
 * The handler reads the member back by the "memberID" preference and fills the avatar, type icon,
 * name, gender, balance and coupon views. Clicking a menu row first resets every row's background,
 * then marks the tapped one before launching its activity. onResume repeats the reset.
 */
package com.taltanix.daijia.consumer.kuaiclient.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltanix.daijia.consumer.kuaiclient.R;
import com.taltanix.daijia.consumer.kuaiclient.connector.HttpSender;
import com.taltanix.daijia.consumer.kuaiclient.data.Member;
import com.taltanix.daijia.consumer.kuaiclient.db.MemberEntityManager;
import com.taltanix.daijia.consumer.kuaiclient.utils.IoUtils;
import com.taltanix.daijia.consumer.kuaiclient.utils.SecurityUtils;
import com.taltanix.daijia.consumer.kuaiclient.utils.Utils;
import com.taltanix.daijia.consumer.kuaiclient.view.activity.ActiveMessageActivity;
import com.taltanix.daijia.consumer.kuaiclient.view.activity.CommonlyUsedDriverActivity;
import com.taltanix.daijia.consumer.kuaiclient.view.activity.CurrentOrderActivity;
import com.taltanix.daijia.consumer.kuaiclient.view.activity.HistoryOrderActivity;
import com.taltanix.daijia.consumer.kuaiclient.view.activity.MyAccountActivity;
import com.taltanix.daijia.consumer.kuaiclient.view.activity.MyCouponListActivity;
import com.taltanix.daijia.consumer.kuaiclient.view.activity.RechargeActivity;
import com.taltanix.daijia.consumer.kuaiclient.view.activity.ThePersonalDataActivity;
import com.taltanix.daijia.consumer.kuaiclient.view.activity.VipApplicationActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.droidparts.net.image.ImageFetchListener;
import org.droidparts.net.image.ImageFetcher;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the photo and all eight menu rows, so one switch on
 * view id routes every tap.
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Loads the avatar image from the member's head URL. Created in onCreateView, before onStart can
   * trigger the handler that uses it.
   */
  private ImageFetcher imageFetcher;
  private View view;
  private ImageView personalPhoto;
  private ImageView personalType;
  private TextView personalName;
  private TextView personalPaytype; // 支付类型
  private RelativeLayout myAccount;
  private RelativeLayout commDriver;
  private RelativeLayout myCoupons;
  private RelativeLayout currentOrder;
  private RelativeLayout historyOrder;
  private RelativeLayout vipApplication;
  private RelativeLayout recharge;
  private RelativeLayout activceMessage;
  private TextView virtual;
  private TextView coupons;
  private TextView genderTextView; // 性别

  /**
   * Local member store. The HTTP callback writes to it and the handler reads from it, so both
   * sides go through this one instance.
   */
  private MemberEntityManager memberEntityManager;

  /**
   * Holds the record the handler last loaded. The HTTP callback declares its own local of the same
   * name and never assigns this field.
   */
  private Member member;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  /**
   * Inflates with a null parent and assigns every view field and the member store. The handler and
   * onClick rely on these already being set, which holds because onStart comes after onCreateView.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.personal_center_fragment, null);
    memberEntityManager = new MemberEntityManager(getActivity());
    personalPhoto = (ImageView) view.findViewById(R.id.personal_photo);
    personalPhoto.setOnClickListener(this);
    personalType = (ImageView) view.findViewById(R.id.personal_type);
    personalName = (TextView) view.findViewById(R.id.personal_name_item);
    personalPaytype = (TextView) view.findViewById(R.id.personal_paytype);
    virtual = (TextView) view.findViewById(R.id.personal_balance);
    coupons = (TextView) view.findViewById(R.id.personal_coupons);
    genderTextView = (TextView) view.findViewById(R.id.personal_gender_item);
    imageFetcher = new ImageFetcher(getActivity());
    myAccount = (RelativeLayout) view.findViewById(R.id.item_my_account);
    myAccount.setOnClickListener(this);
    commDriver = (RelativeLayout) view.findViewById(R.id.item_comm_driver);
    commDriver.setOnClickListener(this);
    myCoupons = (RelativeLayout) view.findViewById(R.id.item_my_coupon);
    myCoupons.setOnClickListener(this);
    currentOrder = (RelativeLayout) view.findViewById(R.id.item_current_order);
    currentOrder.setOnClickListener(this);
    historyOrder = (RelativeLayout) view.findViewById(R.id.item_history_order);
    historyOrder.setOnClickListener(this);
    vipApplication = (RelativeLayout) view.findViewById(R.id.item_vip_application);
    vipApplication.setOnClickListener(this);
    recharge = (RelativeLayout) view.findViewById(R.id.item_recharge);
    recharge.setOnClickListener(this);
    activceMessage = (RelativeLayout) view.findViewById(R.id.item_activce_message);
    activceMessage.setOnClickListener(this);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on each start, not just the first, so returning to the fragment refetches the profile
    // from the server.
    onLoadMemberInfo();
  }

  @Override
  public void onClick(View view) {
    Activity activity = getActivity();
    // getActivity() is null once the fragment is detached, so taps arriving then are ignored
    // instead of starting activities.
    if (activity != null) {
      switch (view.getId()) {
        // The photo opens the personal-data screen without touching any row background.
        case R.id.personal_photo:
          Intent personalDataIntent = new Intent(getActivity(), ThePersonalDataActivity.class);
          activity.startActivity(personalDataIntent);
          break;
        case R.id.item_my_account:
          // Resetting first leaves only the tapped row with the other drawable. Because onClick
          // already runs on the UI thread, runOnUiThread executes the reset immediately, so it
          // finishes before the next line sets the highlight.
          resetItemBackgrounds();
          myAccount.setBackgroundResource(R.drawable.personal_item_unonclick);
          Intent myAccountIntent = new Intent(getActivity(), MyAccountActivity.class);
          activity.startActivity(myAccountIntent);
          break;
        case R.id.item_my_coupon:
          resetItemBackgrounds();
          myCoupons.setBackgroundResource(R.drawable.personal_item_unonclick);
          Intent myCouponIntent = new Intent(getActivity(), MyCouponListActivity.class);
          activity.startActivity(myCouponIntent);
          break;
        case R.id.item_current_order:
          resetItemBackgrounds();
          currentOrder.setBackgroundResource(R.drawable.personal_item_unonclick);
          Intent currentOrderIntent = new Intent(getActivity(), CurrentOrderActivity.class);
          activity.startActivity(currentOrderIntent);
          break;
        case R.id.item_history_order:
          resetItemBackgrounds();
          historyOrder.setBackgroundResource(R.drawable.personal_item_unonclick);
          Intent historyOrderIntent = new Intent(getActivity(), HistoryOrderActivity.class);
          activity.startActivity(historyOrderIntent);
          break;
        case R.id.item_activce_message:
          resetItemBackgrounds();
          activceMessage.setBackgroundResource(R.drawable.personal_item_unonclick);
          Intent activeMessageIntent = new Intent(getActivity(), ActiveMessageActivity.class);
          activity.startActivity(activeMessageIntent);
          break;
        case R.id.item_comm_driver:
          resetItemBackgrounds();
          commDriver.setBackgroundResource(R.drawable.personal_item_unonclick);
          Intent commUsedDriverIntent = new Intent(getActivity(), CommonlyUsedDriverActivity.class);
          activity.startActivity(commUsedDriverIntent);
          break;
        case R.id.item_vip_application:
          resetItemBackgrounds();
          vipApplication.setBackgroundResource(R.drawable.personal_item_unonclick);
          Intent vipApplicationIntent = new Intent(getActivity(), VipApplicationActivity.class);
          activity.startActivity(vipApplicationIntent);
          break;
        case R.id.item_recharge:
          resetItemBackgrounds();
          recharge.setBackgroundResource(R.drawable.personal_item_unonclick);
          Intent personalRechargeIntent = new Intent(getActivity(), RechargeActivity.class);
          activity.startActivity(personalRechargeIntent);
          break;
      }
    }
  }

  /**
   * Puts the same drawable on all eight rows. It is called from onClick and onResume, and
   * dereferences getActivity() without a null check.
   */
  private void resetItemBackgrounds() {
    getActivity().runOnUiThread(new Runnable() {

      @Override
      public void run() {
        myAccount.setBackgroundResource(R.drawable.personal_item_onclick);
        commDriver.setBackgroundResource(R.drawable.personal_item_onclick);
        myCoupons.setBackgroundResource(R.drawable.personal_item_onclick);
        currentOrder.setBackgroundResource(R.drawable.personal_item_onclick);
        historyOrder.setBackgroundResource(R.drawable.personal_item_onclick);
        vipApplication.setBackgroundResource(R.drawable.personal_item_onclick);
        recharge.setBackgroundResource(R.drawable.personal_item_onclick);
        activceMessage.setBackgroundResource(R.drawable.personal_item_onclick);

      }
    });

  }

  /**
   * A Handler built without an explicit Looper binds to the looper of the thread that constructs
   * the fragment. handleMessage therefore runs there, not on the HTTP callback's thread.
   */
  Handler handler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        // Only message 1 is handled; any other value falls through with no effect.
        case 1:
          SharedPreferences sharedPreferences = getMyPreferences();
          if (sharedPreferences != null) {
            // A missing "memberID" preference yields 0, which is passed to findOne unchanged.
            Long memberId = sharedPreferences.getLong("memberID", 0);
            member = memberEntityManager.findOne(memberId);
            if (member != null) {
              // The avatar is fetched only when the head URL is neither null nor the literal text
              // "null". Otherwise personalPhoto keeps whatever image it already had.
              if (member.memberHead != null && !"null".equals(member.memberHead)) {
                // Of the four listener callbacks, only completion has a body. Progress and failure
                // leave the view as attachImage left it.
                imageFetcher.attachImage(member.memberHead, personalPhoto, null, 0,
                    new ImageFetchListener() {

                      @Override
                      public void onFetchAdded(ImageView imageView, String imgUrl) {

                      }

                      @Override
                      public void onFetchProgressChanged(ImageView imageView, String imgUrl,
                          int kBTotal, int kBReceived) {

                      }

                      @Override
                      public void onFetchFailed(ImageView imageView, String imgUrl, Exception e) {

                      }

                      @Override
                      public void onFetchCompleted(ImageView imageView, String imgUrl, Bitmap bm) {
                        // Replaces the fetched bitmap with the result of
                        // Utils.getCroppedRoundBitmap(bm, 65) before showing it in personalPhoto.
                        bm = Utils.getCroppedRoundBitmap(bm, 65);
                        personalPhoto.setImageBitmap(bm);

                      }
                    });
              }
              // The sign-user label is only ever set here, never cleared. A member who loses
              // memberCanSign keeps the text until the view is recreated.
              if (member.memberCanSign) {
                personalPaytype.setText("(签单用户)");
              }
              // Exactly three type strings map to icons. Any other value leaves the type icon
              // unchanged.
              if (member.memberType.equals("个人用户")) {
                personalType.setImageResource(R.drawable.personal_hy);
              } else if (member.memberType.equals("VIP用户")) {
                personalType.setImageResource(R.drawable.personal_vip);
              } else if (member.memberType.equals("企业用户")) {
                personalType.setImageResource(R.drawable.personal_qy);
              }
              // Null or the text "null" shows as an empty name; gender below follows the same
              // rule.
              if (member.memberName == null || "null".equals(member.memberName)) {
                personalName.setText("");
              } else {
                personalName.setText(member.memberName);
              }
              if (member.memberGender == null || "null".equals(member.memberGender)) {
                genderTextView.setText("");
              } else {
                genderTextView.setText(member.memberGender);
              }
              // A missing balance shows as 0.0 with the same label format as a real value; coupons
              // below do the same.
              if (member.memberBalance == null || "null".equals(member.memberBalance)) {
                virtual.setText("余额  :0.0 ");
              } else {
                virtual.setText("余额  :" + member.memberBalance);
              }
              if (member.memberCoupon == null || "null".equals(member.memberCoupon)) {
                coupons.setText("优惠券  :0.0 ");
              } else {
                coupons.setText("优惠券  :" + member.memberCoupon);
              }
            }
          }
          break;
      }
      // Returning false marks the message as not consumed by the callback.
      return false;
    }
  });

  /**
   * The phone defaults to "" when not stored and is sent as is. The token is computed over phone,
   * app key and timestamp, then appended last, so it is never part of its own input. Adding a
   * parameter after the getToken call would leave that parameter outside the token.
   */
  private void onLoadMemberInfo() {
    String phone = getMyPreferences().getString("phone", "");
    String url = HttpSender.getTargetV3URL("memberInfo");
    List<NameValuePair> params = new LinkedList<NameValuePair>();
    params.add(new BasicNameValuePair("phone", phone));
    params.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
    // The timestamp is the current epoch milliseconds, so each request produces a different token.
    params.add(new BasicNameValuePair("timestamp", String.valueOf(System.currentTimeMillis())));
    String token = SecurityUtils.getToken(params);
    params.add(new BasicNameValuePair("token", token));
    // The callback runs asynchronously, so onLoadMemberInfo returns before any view changes.
    HttpSender.me().httpPost(url, params, new HttpSender.HttpCallback() {
      @Override
      public void onResponse(HttpResponse resp) {
        int code = resp.getStatusLine().getStatusCode();
        try {
          // Non-200 statuses and JSON "code" values other than 0 are dropped silently, and the
          // screen keeps its previous values.
          if (code == HttpStatus.SC_OK) {
            String myClient = IoUtils.readInputStream(resp.getEntity().getContent());
            JSONObject jo = new JSONObject(myClient);
            if (jo.optInt("code") == 0) {
              JSONObject data = jo.optJSONObject("data");
              // Runs the store's delete before the fresh member is built and stored.
              memberEntityManager.delete().execute();
              // Member.fromJson gets the application context. If the fragment is already detached
              // here, getActivity() is null and the exception is caught below.
              Member member = Member.fromJson(data,
                  getActivity().getApplicationContext());
              // Matches on memberID. When a row exists, its local id is copied so update
              // overwrites that row instead of inserting a second one.
              Member dbM = memberEntityManager.findOne(member.memberID);
              if (dbM == null) {
                memberEntityManager.create(member);
              } else {
                member.id = dbM.id;
                memberEntityManager.update(member);
              }
              // The handler then reloads the member from the store, which keeps the saved record
              // and the screen showing the same data.
              Message message = handler.obtainMessage();
              message.what = 1;
              message.sendToTarget();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // Network failures reach here and are ignored; the last shown profile stays on screen.
      @Override
      public void onException(Exception e) {
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Clears a row highlight left from the tap that opened another screen, so rows look normal
    // when the user comes back.
    resetItemBackgrounds();
    // Page tracking for "MainScreen" starts here and is paired with onPageEnd in onPause.
    MobclickAgent.onPageStart("MainScreen");
  }

  @Override
  public void onPause() {
    super.onPause();
    // Ends the "MainScreen" page opened in onResume, so every resume/pause cycle records one page
    // view.
    MobclickAgent.onPageEnd("MainScreen");
  }
}
