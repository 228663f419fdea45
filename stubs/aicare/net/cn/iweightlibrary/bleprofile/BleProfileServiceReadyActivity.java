// Stand-in for the aicare iWeight scale SDK's BleProfileServiceReadyActivity (a vendor AAR, not in
// any registry; the SDK itself is obfuscated, and the app overrides and calls these one-letter
// names, so they are kept exactly). A device stand-in: no Bluetooth is used. On create the
// activity gets a service binder (callback a(WBYService.b_2), and f() when destroyed). A scale
// exists only when a test (or the app's start) places one with placeScale(address): scanning (k())
// then finds it, and connecting (a(address)) to it reports states 1 and 3; connecting to any other
// address reports state 0 (failed); either way the connect then binds the service again, as the
// SDK does (callback a(WBYService.b_2) once more). Readings reach the app only through
// deliverReading(...), which calls the SDK callbacks a(WeightData) and a(false, BodyFatData) on
// the connected activity.
package aicare.net.cn.iweightlibrary.bleprofile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.WeightData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.wby.WBYService;

public abstract class BleProfileServiceReadyActivity extends AppCompatActivity {

    private static final int REQUEST_ENABLE_BT = 0xB7;

    /** Test hook state: the address of the scale in range, or null for none. */
    private static volatile String scaleAddress;
    /** The activity last resumed and not yet destroyed: where deliverReading goes. */
    private static WeakReference<BleProfileServiceReadyActivity> current = new WeakReference<>(null);

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The bound service binder; null before binding and after unbinding. */
    protected WBYService.b_2 a;

    private boolean connected;
    private boolean scanning;
    private boolean flag;

    // ---- test hooks ----

    /** Places a scale with this Bluetooth address in range (null: no scale). */
    public static void placeScale(String address) {
        scaleAddress = address;
    }

    /**
     * Hands a reading from the scale to the connected activity, as the SDK would: a(weight), then
     * a(false, bodyFat) when bodyFat is not null. Runs on the calling thread.
     *
     * @return false when no activity is connected to a scale, so nothing was delivered
     */
    public static boolean deliverReading(WeightData weight, BodyFatData bodyFat) {
        BleProfileServiceReadyActivity activity = current.get();
        if (activity == null || !activity.connected) {
            return false;
        }
        if (weight != null) {
            activity.a(weight);
        }
        if (bodyFat != null) {
            activity.a(false, bodyFat);
        }
        return true;
    }

    // ---- lifecycle: binding to the (stand-in) service ----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
        // Bound after onCreate returns, as a service connection would be.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                a = new WBYService.b_2(new Runnable() {
                    @Override
                    public void run() {
                        connected = false;
                    }
                });
                a(a);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        scanning = false;
        connected = false;
        if (a != null) {
            a = null;
            f();
        }
        if (current.get() == this) {
            current.clear();
        }
        super.onDestroy();
    }

    // ---- SDK callbacks the subclasses implement ----

    /** A weight reading. */
    public abstract void a(WeightData data);

    /** A scale status report. */
    public abstract void a(AicareBleConfig.SettingStatus status);

    /** A raw value report (type 4: impedance). */
    public abstract void a(int type, String value);

    /** A body composition reading; the flag is false for a final, stable reading. */
    public abstract void a(boolean unstable, BodyFatData data);

    /** An error report. */
    public abstract void b(String value, int code);

    /** The service was bound; binder talks to the scale. */
    protected abstract void a(WBYService.b_2 binder);

    /** The service was unbound. */
    protected abstract void f();

    /** A device found while scanning. */
    protected abstract void a(BluetoothDevice device, int rssi);

    /**
     * Connection state of address: 0 disconnected or failed, 1 connected, 3 ready (notifications
     * on). Subclasses call super first so g() follows the state.
     */
    public void a(String address, int state) {
        connected = state != 0;
    }

    // ---- SDK calls ----

    /** Whether a scale is connected. */
    protected boolean g() {
        return connected;
    }

    /** Whether the device supports Bluetooth LE. */
    protected boolean h() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Whether Bluetooth is switched on. */
    protected boolean i() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Asks the user to switch Bluetooth on. */
    protected void j() {
        try {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } catch (RuntimeException e) {
            // no Bluetooth settings screen on this device
        }
    }

    /** Starts scanning; a placed scale is reported through a(device, rssi). */
    protected void k() {
        scanning = true;
        final String address = scaleAddress;
        if (address == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothDevice device = device(address);
                if (scanning && device != null) {
                    a(device, -60);
                }
            }
        });
    }

    /** Stops scanning. */
    protected void l() {
        scanning = false;
    }

    /**
     * Connects to the scale with this address; the outcome arrives through a(address, state), then
     * the service is bound through a(binder).
     */
    protected void a(final String address) {
        final boolean inRange = address != null && address.equals(scaleAddress);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (inRange) {
                    a(address, 1);
                    a(address, 3);
                } else {
                    a(address, 0);
                }
                if (a != null) {
                    a(a);
                }
            }
        });
    }

    /** An SDK switch the app sets (false on the scale list, true after returning from it); kept only. */
    protected void a(boolean value) {
        this.flag = value;
    }

    private static BluetoothDevice device(String address) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter == null ? null : adapter.getRemoteDevice(address);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
