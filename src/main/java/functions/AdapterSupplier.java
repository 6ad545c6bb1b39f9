/*
 * Supplies the object that LazyValue reads once and then keeps.
 */
package functions;

public interface AdapterSupplier {
    Object getBluetoothAdapter();
}
