package com.bribero.pakistan.ffa.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.bribero.pakistan.ffa.AppTest;
import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.ffa.HomeActivity;
import com.bribero.pakistan.ffa.meeting.farmer_meeting;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

import stubserver.StubServer;

public class SlipPrintTest extends AppTest {
    private static final String RASTER = "\u001dv0\u0000";

    /** Pairs a Bluetooth thermal printer with the device, as the user does in the phone's settings. */
    private BluetoothDevice bondPrinter(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(printer).setName(name);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(printer)));
        return printer;
    }

    /** Runs the print job while the printer reads what reaches its socket; returns the bytes as ISO-8859-1 text. */
    private String printed(BluetoothDevice printer, Runnable job) throws Exception {
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        InputStream in = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[1024];
            try {
                for (int n; (n = in.read(buf)) > 0; ) got.write(buf, 0, n);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        reader.start();
        job.run();
        socket.getOutputStream().close();
        reader.join(10000);
        return new String(got.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static int count(String in, String part) {
        int n = 0;
        for (int i = in.indexOf(part); i >= 0; i = in.indexOf(part, i + 1)) n++;
        return n;
    }

    private Activity meetingDetail(HomeActivity home) {
        farmer_meeting list = start(new Intent(home, farmer_meeting.class));
        list.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView rows = list.findViewById(R.id.list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.getAdapter().getView(0, null, rows).performClick();
        return next(list);
    }

    @Test
    public void theMeetingHostSlipReachesThePairedPrinter() throws Exception {
        BluetoothDevice printer = bondPrinter("PT-210");
        Activity detail = meetingDetail(login("so1", "so1pass"));
        assertEquals("PT-210", GlobalInstance.getInstance().getPreferences("SETPRINTER"));
        String out = printed(printer, () -> detail.findViewById(R.id.btn_print_slip_host).performClick());
        assertTrue(out.contains("Farmer Meeting\n"));
        assertTrue(out.contains("Farmer Name:Rana Iqbal\n"));
        assertTrue(out.contains("Farmer Phone:3021000001\n"));
        assertTrue(out.contains(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
        assertEquals("logo, QR code and terms", 3, count(out, RASTER));
        await(() -> {
            JsonObject m = StubServer.state().getAsJsonArray("meetings").get(0).getAsJsonObject();
            return m.has("slip") && m.get("slip").getAsString().equals("Y");
        });
    }

    @Test
    public void withoutThePairedPrinterNothingIsPrintedOrRecorded() throws Exception {
        BluetoothDevice printer = bondPrinter("PT-210");
        Activity detail = meetingDetail(login("so1", "so1pass"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>());
        String out = printed(printer, () -> detail.findViewById(R.id.btn_print_slip_host).performClick());
        idle(500);
        assertEquals("", out);
        assertFalse(StubServer.state().getAsJsonArray("meetings").get(0).getAsJsonObject().has("slip"));
    }
}
