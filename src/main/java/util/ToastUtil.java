/*
 * Shows short or custom-length toasts through one statically held Context. setContext must be
 * called before any show method, because Toast.makeText and getString both use that Context.
 */
package util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;
    public static void showToastResId(int strId) {
        ToastUtil.showToastWithDuration(context.getString(strId), Toast.LENGTH_SHORT);
    }
    public static void setContext(Context context){
        ToastUtil.context=context;
    }
    public static void showToast(String message) {
        ToastUtil.showToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
