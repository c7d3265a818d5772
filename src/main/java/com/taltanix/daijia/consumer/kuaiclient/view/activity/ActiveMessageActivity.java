/*
 * Empty screen opened by a personal-centre menu row; it adds no behaviour of its own.
 */
package com.taltanix.daijia.consumer.kuaiclient.view.activity;

import android.app.Activity;

public class ActiveMessageActivity extends Activity {
}
