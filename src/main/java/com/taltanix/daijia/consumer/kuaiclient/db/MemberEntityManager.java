/*
 * Reads Member rows through DroidParts; findOne filters on the memberID column and takes the first
 * matching row, so duplicate ids yield whichever row the query returns first.
 */
package com.taltanix.daijia.consumer.kuaiclient.db;

import android.content.Context;

import com.taltanix.daijia.consumer.kuaiclient.data.Member;

import org.droidparts.persist.sql.EntityManager;
import org.droidparts.persist.sql.stmt.Is;

public class MemberEntityManager extends EntityManager<Member> {

  public MemberEntityManager(Context context) {
    super(Member.class, context);
  }

  /** The stored member with this member id, or null. */
  public Member findOne(long memberID) {
    return readFirst(select().where("memberID", Is.EQUAL, memberID));
  }
}
