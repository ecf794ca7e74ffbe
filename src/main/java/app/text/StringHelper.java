/*
 * Small static helpers that join values into strings, trim an EditText's text and start or extend
 * StringBuilders; views and fragments are joined through their toString forms. AppState builds
 * preference keys with concat, and PermissionHelper builds the package URI with newStringBuilder.
 */
package app.text;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public class StringHelper {

    public static String getTrimmedText(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Changes the given builder as well as returning its full contents.
     */
    public static String appendViewText(RecyclerView view, StringBuilder builder) {
        builder.append(view);
        return builder.toString();
    }

    public static String concatWithInt(String str, int count) {
        return str + count;
    }

    public static String concatWithFragment(String str, Fragment fragment, String s) {
        return str + fragment + s;
    }

    public static String concat(String str, String s) {
        return str + s;
    }

    public static String concat3(String str, String s, String s1) {
        return str + s + s1;
    }

    public static StringBuilder newStringBuilder(String filePath) {
        return new StringBuilder().append(filePath);
    }

    public static void appendAll(StringBuilder sb, String str, char d, String s) {
        sb.append(str);
        sb.append(d);
        sb.append(s);
    }
}
