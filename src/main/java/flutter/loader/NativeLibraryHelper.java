package flutter.loader;

import callback.TaggedCallback;
import collection.SlotArray;

import android.content.Context;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Locale;
import java.util.Set;

/**
 * Exposes four untyped fields; each method casts holder to the type it expects, so only the
 * methods matching what was stored may be called.
 */
public final class NativeLibraryHelper {
    public Object holder;
    public Object owner;
    public Object slot;
    public Object pending;

    public NativeLibraryHelper(SlotArray arr) {
        this.holder = arr;
    }

    // Two sets are equal when they have the same size and one contains all of the other.
    public static boolean setsEqual(Set a, Object other) {
        if (a == other) {
            return true;
        }
        try {
            if (other instanceof Set) {
                Set b = (Set) other;
                if (a.size() == b.size() && a.containsAll(b)) {
                    return true;
                }
            }
            return false;
        }
        catch (NullPointerException t) {
            return false;
        }
        catch (ClassCastException f) {
            return false;
        }
    }

    // Entries are stored in pairs: element (outer * 2 + inner).
    public Object getElement(int outer, int inner) {
        // Example: outer 3, inner 1 reads items[7]; inner is expected to be 0 or 1, otherwise the
        // read overlaps the next entry.
        return ((SlotArray) holder).items[(outer << 1) + inner];
    }

    public void releaseEntry(int idx) {
        ((SlotArray) holder).remove(idx);
    }

    public File getLibraryFile(Context cxt) {
        ((LibraryLocator) owner).getClass();
        // mapLibraryName adds the platform prefix and suffix, so on Android this yields a file
        // name like "libflutter.so" inside the app's private "lib" directory.
        String name = System.mapLibraryName("flutter");
        return new File(cxt.getDir("lib", 0), name);
    }

    public void logFormatted(String fmt, Object... args) {
        String msg = String.format(Locale.US, fmt, args);
        // Casting holder to TaggedCallback throws ClassCastException if a SlotArray was stored
        // there, so this logger only works on instances built without one.
        if ((TaggedCallback) holder != null) {
            FlutterJNI.a(msg);
        }
    }

    // Copies column i of every entry into the given array, growing it if needed
    // and null-terminating it when it has room to spare.
    public Object[] fillRow(Object[] dict, int i) {
        int count = ((SlotArray) this.holder).count;
        // A new array keeps the component type of dict, so callers get back the same array type
        // they passed in.
        Object[] row = (dict.length < count)
                ? (Object[]) Array.newInstance(dict.getClass().getComponentType(), count)
                : dict;
        for (int k = 0; k < count; k++) {
            row[k] = getElement(k, i);
        }
        // The null after the last copied entry marks the end when the caller's array was larger
        // than the entry count.
        if (row.length > count) {
            row[count] = null;
        }
        return row;
    }

    public NativeLibraryHelper() {
    }
}
