/*
 * Turns any bitmap into a round avatar of a chosen radius.
 */
package com.taltanix.daijia.consumer.kuaiclient.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class Utils {

  /** Scales the bitmap to a square of side 2 * radius and clips it to a circle. */
  public static Bitmap getCroppedRoundBitmap(Bitmap bmp, int radius) {
    // Radius 65 gives a 130×130 result; radius 0 gives width 0, which Bitmap.createBitmap rejects.
    int side = radius * 2;
    Bitmap round = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(round);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    canvas.drawCircle(radius, radius, radius, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    // SRC_IN keeps the scaled image only where the circle was drawn, so the corners stay
    // transparent. Scaling to a square stretches any source that is not square.
    canvas.drawBitmap(Bitmap.createScaledBitmap(bmp, side, side, true), 0, 0, paint);
    return round;
  }
}
