// Stand-in for a key/value array map: items holds key, value, key, value, ... for count entries.
package collection;

public final class SlotArray {
    public Object[] items = new Object[0];
    public int count;

    /** Drops entry i and closes the gap. */
    public void remove(int i) {
        System.arraycopy(items, (i + 1) * 2, items, i * 2, (count - i - 1) * 2);
        count--;
        items[count * 2] = null;
        items[count * 2 + 1] = null;
    }
}
