/*
 * Maps the member object of a server reply onto a DroidParts entity whose @Column fields become
 * table columns, and records the member id in the default shared preferences as a side effect.
 */
package com.taltanix.daijia.consumer.kuaiclient.data;

import android.content.Context;
import android.preference.PreferenceManager;

import org.droidparts.annotation.sql.Column;
import org.droidparts.model.Entity;
import org.json.JSONObject;

public class Member extends Entity {

  @Column
  public long memberID;
  @Column
  public String memberName;
  @Column
  public String memberGender;
  @Column
  public String memberType;
  @Column
  public String memberHead;
  @Column
  public String memberBalance;
  @Column
  public String memberCoupon;
  @Column
  public boolean memberCanSign;

  /**
   * Reads the server's member object; a JSON null comes as the text "null". Saves the member id
   * in the app's preferences, where the personal centre looks it up.
   */
  public static Member fromJson(JSONObject data, Context context) {
    Member member = new Member();
    // Missing keys give defaults: 0 for memberID, "" for the strings and false for memberCanSign.
    // Balance and coupon stay text and are not parsed.
    member.memberID = data.optLong("memberID");
    member.memberName = data.optString("memberName");
    member.memberGender = data.optString("memberGender");
    member.memberType = data.optString("memberType");
    member.memberHead = data.optString("memberHead");
    member.memberBalance = data.optString("memberBalance");
    member.memberCoupon = data.optString("memberCoupon");
    member.memberCanSign = data.optBoolean("memberCanSign");
    // apply() updates the in-memory preferences at once and writes to disk later, so readers in
    // the same process see the id immediately.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putLong("memberID", member.memberID).apply();
    return member;
  }
}
