package y0;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;

public final class a_2 {
    /** The logo, prepared once for printing. */
    public static Bitmap b;

    private a_2() {
    }

    public static int c(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
