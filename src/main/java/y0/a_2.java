package y0;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;

import java.util.Collections;
import java.util.List;

public final class a_2 {
    /** The logo, prepared once for printing. */
    public static Bitmap b;

    private a_2() {
    }

    public static int c(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static boolean h(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }

    public static List i(Object element) {
        return Collections.singletonList(element);
    }
}
