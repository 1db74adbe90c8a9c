/*
 * Static Android helpers covering dp-to-pixel conversion, screen metrics, the soft keyboard, the
 * app-settings screen, removal of global layout listeners, and saving bitmaps as PNG or JPEG. Both
 * save methods route through saveBitmap, which creates the parent directory before writing.
 */
package util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AndroidUtil {

	public static float dpToPx(float dp, Context ctx) {
		// Scale is densityDpi divided by 160. At 480 dpi the scale is 3.0, so 80 dp becomes 240
		// px.
		float scale = ctx.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
		return dp * scale;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static Drawable toDrawable(Resources resources, Bitmap bitmap) {
		return new BitmapDrawable(resources, bitmap);
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		return metrics;
	}

	public static void showKeyboard(Context context, View view) {
		InputMethodManager imm =(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	public static void openAppSettings(Context context, String packageName) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", packageName, null);
		intent.setData(uri);
		context.startActivity(intent);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void removeGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// removeOnGlobalLayoutListener exists only from API 16. Older versions need the earlier
		// method name.
		if(AndroidUtil.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	public static void ensureDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// The result of mkdirs is ignored. If it fails, the FileOutputStream below throws, and
			// saveBitmap returns false.
			file.mkdirs();
		}
	}

	public static boolean savePng(Bitmap bitmap, String path) {
		// Quality 100 is passed, but PNG is lossless and ignores it.
		return AndroidUtil.saveBitmap(bitmap, path, CompressFormat.PNG, 100);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path, CompressFormat format, int quality) {
		// The path must contain a slash. For "/sdcard/a/b.png", "/sdcard/a" is created. With no
		// slash, substring gets -1 and throws before the try block.
		int position = path.lastIndexOf("/");
		AndroidUtil.ensureDirectory(path.substring(0, position));
		OutputStream stream = null;
		boolean result = false;
		try {
			stream = new FileOutputStream(path);
			result = bitmap.compress(format, quality, stream);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// result is true only if compress returned true. An error while closing the stream is
			// printed but does not change it.
			return result;
		}
	}


	public static boolean saveJpeg(Bitmap bitmap, String path) {
		return AndroidUtil.saveBitmap(bitmap, path, CompressFormat.JPEG, 100);
	}
}
