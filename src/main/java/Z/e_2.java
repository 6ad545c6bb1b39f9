package Z;

import functions.AdapterSupplier;

/** A value made once, on its first read, from its supplier. */
public final class e_2 {
    private AdapterSupplier supplier;
    private Object value;

    public e_2(AdapterSupplier supplier) {
        this.supplier = supplier;
    }

    public final synchronized Object a() {
        if (supplier != null) {
            value = supplier.getBluetoothAdapter();
            supplier = null;
        }
        return value;
    }
}
