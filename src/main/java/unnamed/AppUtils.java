/*
 * Builds Play Store market links from package names and opens any link as an ACTION_VIEW intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {

    public static String getMarketLink(Context context, String packageName) {
        return "market://details?id=" + packageName;
    }

    /**
     * NEW_TASK lets an application context start it too.
     */
    public static void openLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startActivity throws ActivityNotFoundException if no app handles the link.
        context.startActivity(intent);
    }

    public static void openMarket(Context context, String packageName) {
        openLink(context, getMarketLink(context, packageName));
    }
}
