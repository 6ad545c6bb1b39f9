/*
 * Looks up the "bluetooth" system service through the host activity and returns its adapter, or
 * null when the service is absent or is not a BluetoothManager.
 */
package bluetooth.print;

import android.bluetooth.BluetoothManager;

public final class BluetoothAdapterProvider implements functions.AdapterSupplier {
    public final PrinterManager host;

    public BluetoothAdapterProvider(PrinterManager host) {
        this.host = host;
    }

    @Override
    public final Object getBluetoothAdapter() {
        Object manager = host.activity.getSystemService("bluetooth");
        BluetoothManager bluetoothManager = manager instanceof BluetoothManager ? (BluetoothManager) manager : null;
        return bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }
}
