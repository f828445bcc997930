/*
 * Paints a share card onto a canvas: a light background, a line of text centred on the screen
 * width, a row of five images, then the app icon centred beneath them. Callers set the text with
 * SetHour and the count of full images with SetStart before drawing. draw reads both fields on
 * every call and lays the items out top to bottom by advancing the shared y cursor.
 */
package com.cyvetra.trafficmonitoring20.weixinshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import com.cyvetra.trafficmonitoring20.R;

public class ShareDrawable extends Drawable {
	private Context mContext;
	private Paint paint;
	private float textSize = 30;
	private int width, y;
	private String hourStr = "";
	private int start;

	public ShareDrawable(Context context) {
		super();
		mContext = context;
		paint = new Paint();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The screen width is captured once here, and draw centres the text and icon against it
		// rather than against the drawable's bounds.
		width = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.drawColor(Color.parseColor("#e9edf8"));
		y = 44;
		paint.setColor(Color.parseColor("#4771e0"));
		paint.setTextSize(textSize);
		canvas.drawText(hourStr, (width - StringWidth(hourStr)) / 2, y, paint);

		y += (int) paint.getTextSize();
		Bitmap start_bitmap = null;

		// Indices below start get the full image and the rest get the unfull one; with start = 2,
		// indices 0 and 1 are full and 2 to 4 are unfull.
		for (int i = 0; i < 5; i++) {
			if (i < start) {
				start_bitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.mipmap.share_full_start);
			} else {
				start_bitmap = BitmapFactory.decodeResource(
						mContext.getResources(), R.mipmap.share_unfull_start);
			}
			canvas.drawBitmap(start_bitmap, start_bitmap.getWidth() * i, y,
					paint);
		}
		// y moves down by the height of the last image decoded in the loop.
		y += start_bitmap != null ? start_bitmap.getHeight() : 0;

		Bitmap app_bitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.mipmap.app_icon);
		canvas.drawBitmap(app_bitmap, (width - app_bitmap.getWidth()) / 2, y,
				paint);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	// Three-byte characters take a full text size, others a third per byte
	private float StringWidth(String value) {
		// With textSize 30 and a UTF-8 default charset, "公1" measures 30 + 10 = 40.
		float count = 0;
		String[] vlaues = value.split("");

		for (String s : vlaues) {
			if (s.getBytes().length == 3) {
				count += textSize;
			} else {
				count += (textSize / 3f) * s.getBytes().length;
			}
		}
		return count;
	}

	public void SetHour(int hour) {
		hourStr = "公司网络稳定运行" + hour + "个小时";
	}

	public void SetStart(int start) {
		// The value is stored one lower than passed, so SetStart(3) stores 2 and draw fills
		// indices 0 and 1 only.
		this.start = start - 1;
	}
}
