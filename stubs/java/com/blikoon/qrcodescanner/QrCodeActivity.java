/*
 * Stand-in for the blikoon QR code scanner's screen (com.blikoon.qrcodescanner), which no registry serves here.
 * Not the real library: written from the app's calls. The camera is a device, so this plain screen takes the
 * scanned text typed into its field; "Scan" returns it with RESULT_OK under the extra the callers read.
 * Back leaves it with RESULT_CANCELED, as with the real scanner.
 */
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class QrCodeActivity extends Activity {
    private static final String GOT_RESULT = "com.blikoon.qrcodescanner.got_qr_scan_relult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("QR code text");
        Button scan = new Button(this);
        scan.setText("Scan");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the camera, nothing is returned until a code has been read.
                if (code.getText().length() == 0) {
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(GOT_RESULT, code.getText().toString()));
                finish();
            }
        });
        layout.addView(code, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(scan, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}
