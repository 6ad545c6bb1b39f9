package bluetooth.print;

import android.graphics.Bitmap;

public final class LogoCache {
    /** The logo, prepared once for printing. */
    public static Bitmap logo;

    private LogoCache() {
    }
}
