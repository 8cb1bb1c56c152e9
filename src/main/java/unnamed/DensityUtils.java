package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;

public class DensityUtils {

    /**
     * {width, height}: the screen width less marginDp, and that width over ratio.
     */
    public static int[] getThumbSize(Context context, float ratio, int marginDp) {
        int width = ScreenUtils.getScreenSize(context)[0] - (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, marginDp, context.getResources().getDisplayMetrics());
        return new int[] { width, Math.round(width / ratio) };
    }

    /**
     * Asks the image host for the given width through a w query parameter.
     */
    public static String getResizedImageUrl(String url, int width) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("w", String.valueOf(width)).build().toString();
    }
}
