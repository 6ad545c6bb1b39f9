package bluetooth.print;

import android.bluetooth.BluetoothManager;

public final class BluetoothAdapterProvider implements functions.AdapterSupplier {
    public final BluetoothPrinter host;

    public BluetoothAdapterProvider(BluetoothPrinter host) {
        this.host = host;
    }

    @Override
    public final Object getBluetoothAdapter() {
        Object manager = host.context.getSystemService("bluetooth");
        // getSystemService may return null or an unexpected type; either case yields a null
        // adapter instead of an exception.
        BluetoothManager bluetoothManager = manager instanceof android.bluetooth.BluetoothManager ? (android.bluetooth.BluetoothManager) manager : null;
        return bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }
}
