package com.example.soilanalizer.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the soil sensor, a Bluetooth device that can't be had here (not a rebuild of it).
 * Robolectric hands out one socket for every RFCOMM connection, so the sensor sits on the far
 * end of the very socket that the app connects. A sensor switched on (a new SoilSensor) gives the
 * app's next connection a fresh socket, as a real device does for each new link. To "Start" it
 * answers nine messages {"PinNo":"0".."8","Ref":reading}, the first also carrying its device
 * details; to "MostStart" one {"Moisture":value}. Its readings are what its user puts in the
 * cup. It sends one message at a time and lets the app's main thread take each in before the
 * next. Switching it off, or the app closing the socket, ends the app's reader thread, as a lost
 * link does.
 */
public class SoilSensor {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothSocket socket;
    private final PipedOutputStream toApp = new PipedOutputStream();
    private final InputStream link;
    private volatile boolean on = true;
    private double[] cup = new double[9];
    private int moisture;

    /** Sits on the socket that the app gets for this MAC; call it before the app connects. */
    public SoilSensor(String mac) throws IOException, ReflectiveOperationException {
        ShadowBluetoothDevice.reset();
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).createRfcommSocketToServiceRecord(SERIAL_PORT);
        link = new PipedInputStream(toApp, 4096) {
            @Override
            public synchronized int available() throws IOException {
                if (!on || !socket.isConnected()) {
                    throw new IOException("soil sensor switched off");
                }
                return super.available();
            }
        };
        Field appSide = shadowOf(socket).getClass().getDeclaredField("inputStream");
        appSide.setAccessible(true);
        appSide.set(shadowOf(socket), link);
    }

    /** What is in the cup: nine readings, LED 1 to 9 (a white reference, or a soil sample). */
    public void place(double... readings) {
        cup = readings;
    }

    public void setMoisture(int percent) {
        moisture = percent;
    }

    /** Reads the command that the app wrote and answers it; returns the command. */
    public String answer() throws IOException, JSONException, InterruptedException {
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[fromApp.available()];
        int read = fromApp.read(bytes);
        String command = new String(bytes, 0, Math.max(read, 0), StandardCharsets.US_ASCII);
        if (command.equals("MostStart")) {
            send(new JSONObject().put("Moisture", String.valueOf(moisture)));
        } else if (command.equals("Start")) {
            for (int pin = 0; pin < 9; pin++) {
                JSONObject message = new JSONObject();
                if (pin == 0) {
                    message.put("Device Code Version", "2.1").put("Device Serial No.", "SN-0001")
                            .put("Device Update Date", "2026-06-01");
                }
                send(message.put("PinNo", String.valueOf(pin)).put("Ref", String.valueOf(cup[pin])));
            }
        }
        return command;
    }

    /** Sends one message and waits until the app's main thread has handled it. */
    public void send(JSONObject message) throws IOException, InterruptedException {
        sendUnseen(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one message and waits until the app has read it, not until its main thread handles it. */
    public void sendUnseen(JSONObject message) throws IOException, InterruptedException {
        toApp.write(message.toString().getBytes(StandardCharsets.UTF_8));
        toApp.flush();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while ((link.available() > 0 || main.isIdle()) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    public void switchOff() {
        on = false;
    }
}
