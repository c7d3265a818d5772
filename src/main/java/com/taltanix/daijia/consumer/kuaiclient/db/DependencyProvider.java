/*
 * Hands DroidParts one DBOpenHelper, made at construction; getDBOpenHelper returns that same
 * instance on every call, so all entity managers share one helper for the app's database.
 */
package com.taltanix.daijia.consumer.kuaiclient.db;

import android.content.Context;

import org.droidparts.AbstractDependencyProvider;
import org.droidparts.persist.sql.AbstractDBOpenHelper;

/** Named in the manifest; DroidParts takes the app's database from it. */
public class DependencyProvider extends AbstractDependencyProvider {

  private final DBOpenHelper dbOpenHelper;

  public DependencyProvider(Context context) {
    super(context);
    dbOpenHelper = new DBOpenHelper(context);
  }

  @Override
  public AbstractDBOpenHelper getDBOpenHelper() {
    return dbOpenHelper;
  }
}
