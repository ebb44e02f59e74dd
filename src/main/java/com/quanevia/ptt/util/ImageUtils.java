package com.quanevia.ptt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quanevia.ptt.R;

/**
 * Avatar helpers: decoding stored avatar bytes and rounding the corners of a picked photo.
 */
public final class ImageUtils {

	private static final String TAG = ImageUtils.class.getName();

	private ImageUtils() {
	}

	/** Decodes stored avatar bytes; null or undecodable bytes give null. */
	public static Bitmap getImageBitmap(byte[] image) {
		if (image == null || image.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	/**
	 * Returns a copy of src with rounded corners (radius R.dimen.Fav_Avatar_Img_Radii), or null
	 * when there is nothing to round or it fails.
	 */
	public static Bitmap initCurveImage(Bitmap src, Context c) {
		if (src == null) {
			return null;
		}
		try {
			float radius = c.getResources().getDimension(R.dimen.Fav_Avatar_Img_Radii);
			Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(src, rect, rect, paint);
			return output;
		} catch (Exception e) {
			Logger.e(TAG, "initCurveImage failed", e);
			return null;
		}
	}
}
