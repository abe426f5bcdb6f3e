/*
 * Each getter looks up a name among the app's resources of one type: layout, drawable, string or
 * id. getIdentifier returns 0 when no such resource exists, so a missing name gives 0 instead of
 * an exception.
 */
package quatetia.internal;

import android.content.Context;

/** Resource ids by name: the SDK has no R class of its own. */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
