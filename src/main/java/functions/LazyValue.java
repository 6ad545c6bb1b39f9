package functions;

/** A value made once, on its first read, from its supplier. */
public final class LazyValue {
    private AdapterSupplier supplier;
    private Object value;

    public LazyValue(AdapterSupplier supplier) {
        this.supplier = supplier;
    }

    public final synchronized Object getValue() {
        if (supplier != null) {
            value = supplier.getBluetoothAdapter();
            supplier = null;
        }
        return value;
    }
}
