/*
 * Opens the app's SQLite file kuaiclient.db at schema version 1; when the file is first made, it
 * creates the Member table, which DroidParts derives from the @Column fields.
 */
package com.taltanix.daijia.consumer.kuaiclient.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.taltanix.daijia.consumer.kuaiclient.data.Member;

import org.droidparts.persist.sql.AbstractDBOpenHelper;

public class DBOpenHelper extends AbstractDBOpenHelper {

  public DBOpenHelper(Context context) {
    super(context, "kuaiclient.db", 1);
  }

  @Override
  protected void onCreateTables(SQLiteDatabase db) {
    createTables(db, Member.class);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
