/*
 * Converts an HTML string into styled text across Android versions.
 */
package at.elralix.text;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

public class L1TextUtils {

    public static Spanned fromHtml(String string) {

        // Null becomes empty text instead of reaching Html.fromHtml.
        if (string == null) {
            return new SpannedString("");
        } else {
            Spanned spanned = null;
            // API 24 and up need the flagged overload; legacy mode keeps the older one-argument
            // behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY );
            } else {
                spanned = Html.fromHtml(string);
            }
            return spanned;
        }
    }
}
