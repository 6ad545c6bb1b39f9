/*
 * Runs MultiTaskRunnable's engine-side jobs and NativeLibraryHelper's map and loader helpers under
 * Robolectric. The test fills in the objects and public fields the host would normally set. Each
 * test builds its subject directly, runs the job or helper, and checks the fields or return values
 * that change.
 */
package com.tokokartini.kasir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import bluetooth.print.MultiTaskRunnable;
import callback.TaggedCallback;
import collection.SlotArray;
import engine.EngineOwner;
import flutter.loader.LibraryLocator;
import flutter.loader.NativeLibraryHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import webview.ReplyCallback;

/** The engine's jobs, the host's part (lifecycle owner, loader, platform views, library caller) played here. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
    /**
     * Sets both activity counters, then runs job 3 once; the returned owner records which
     * lifecycle events that run sent.
     */
    static ProcessLifecycleOwner lifecycle(int started, int resumed) {
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        owner.startedCounter = started;
        owner.resumedCounter = resumed;
        new MultiTaskRunnable(3, owner).run();
        return owner;
    }

    @Test
    public void pauseAndStopAreSentOnceTheCountersReachZero() {
        // One started and none resumed: only pause goes out, and the registry stays at STARTED.
        ProcessLifecycleOwner paused = lifecycle(1, 0);
        assertTrue(paused.pauseSent && !paused.stopSent);
        assertEquals(Lifecycle.State.STARTED, paused.registry.getCurrentState());

        // Both counters at zero: stop follows pause, and the registry drops to CREATED.
        ProcessLifecycleOwner stopped = lifecycle(0, 0);
        assertTrue(stopped.pauseSent && stopped.stopSent);
        assertEquals(Lifecycle.State.CREATED, stopped.registry.getCurrentState());

        // Neither counter at zero: nothing is sent, and the registry keeps its INITIALIZED start.
        ProcessLifecycleOwner running = lifecycle(1, 1);
        assertFalse(running.pauseSent || running.stopSent);
        assertEquals(Lifecycle.State.INITIALIZED, running.registry.getCurrentState());
    }

    @Test
    public void engineFontManagerIsPrefetchedAndPlatformViewGetsFalse() {
        EngineOwner owner = new EngineOwner();
        new MultiTaskRunnable(1, owner).run();
        assertTrue(owner.binding.engine.fontManagerPrefetched);

        // Job 4 on this object is expected to turn its value from true to false.
        io.flutter.plugin.platform.p_2 views = new io.flutter.plugin.platform.p_2();
        views.value = true;
        new MultiTaskRunnable(4, views).run();
        assertFalse(views.value);
    }

    static NativeLibraryHelper entries() {
        SlotArray map = new SlotArray();
        // Keys and values alternate, giving three entries in the first six slots; the two trailing
        // nulls are spare room beyond count.
        map.items = new Object[] {"a", 1, "b", 2, "c", 3, null, null};
        map.count = 3;
        return new NativeLibraryHelper(map);
    }

    @Test
    public void mapEntriesAreReadCopiedAndRemoved() {
        NativeLibraryHelper helper = entries();
        // getElement takes the entry index, then 0 for the key or 1 for the value: entry 1's key
        // is "b", and entry 2's value is 3.
        assertEquals("b", helper.getElement(1, 0));
        assertEquals(3, helper.getElement(2, 1));

        // A one-slot array is too small for three keys, so a new array comes back. The five-slot
        // array is filled in place, with null after the last value and its fifth slot left as "x".
        String[] small = new String[1];
        Object[] keys = helper.fillRow(small, 0);
        assertNotSame(small, keys);
        assertArrayEquals(new String[] {"a", "b", "c"}, keys);
        Object[] large = {"x", "x", "x", "x", "x"};
        assertSame(large, helper.fillRow(large, 1));
        assertArrayEquals(new Object[] {1, 2, 3, null, "x"}, large);

        // Removing entry 0 leaves b=2 and c=3, still in order.
        helper.releaseEntry(0);
        assertArrayEquals(new Object[] {"b", "c"}, helper.fillRow(new Object[2], 0));
        assertArrayEquals(new Object[] {2, 3}, helper.fillRow(new Object[2], 1));
    }

    @Test
    public void setsAreEqualOnlyWhenTheyHoldTheSameElements() {
        Set<String> set = new HashSet<>(Arrays.asList("a", "b"));
        assertTrue(NativeLibraryHelper.setsEqual(set, set));
        assertTrue(NativeLibraryHelper.setsEqual(set, new TreeSet<>(Arrays.asList("b", "a"))));
        // A List with the same elements is not a Set, so the answer is false.
        assertFalse(NativeLibraryHelper.setsEqual(set, Arrays.asList("a", "b")));
        assertFalse(NativeLibraryHelper.setsEqual(set, new HashSet<>(Arrays.asList("a", "c"))));
        assertFalse(NativeLibraryHelper.setsEqual(set, new HashSet<>(Arrays.asList("a"))));
        Set<String> sorted = new TreeSet<>(set);
        // TreeSet.contains throws on null, and on an Integer when it holds strings; the test
        // expects false in both cases instead of an exception.
        assertFalse(NativeLibraryHelper.setsEqual(sorted, new HashSet<>(Arrays.asList("a", null))));
        assertFalse(NativeLibraryHelper.setsEqual(sorted, new HashSet<>(Arrays.asList(1, 2))));
    }

    @Test
    public void engineLibraryIsInTheAppsLibDirAndLogsGoToTheEngine() {
        Context context = RuntimeEnvironment.getApplication();
        NativeLibraryHelper loader = new NativeLibraryHelper();
        loader.owner = new LibraryLocator();
        // The engine library is expected under the platform's mapped name for "flutter", inside
        // the app's private "lib" directory.
        assertEquals(new File(context.getDir("lib", 0), System.mapLibraryName("flutter")), loader.getLibraryFile(context));

        loader.holder = new TaggedCallback(0, new ReplyCallback(0));
        // 1234.56 formatted with %.1f gives 1234.6, and the line must land under the FlutterJNI
        // tag.
        loader.logFormatted("%s took %.1f ms", "load", 1234.56);
        assertEquals("load took 1234.6 ms", ShadowLog.getLogsForTag("FlutterJNI").get(0).msg);
    }
}
