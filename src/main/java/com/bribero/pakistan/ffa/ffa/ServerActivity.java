/*
 * Asks the user once which server to use and stores the choice as "qa" or "prod" under the
 * preference "server_selection". It then opens AndroidLauncher and closes itself. On later
 * launches, a stored non-empty choice skips the picker straight away.
 */
package com.bribero.pakistan.ffa.ffa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bribero.pakistan.ffa.R;

import java.util.ArrayList;
import java.util.List;

public class ServerActivity extends Activity {
    private Spinner spinner_svr_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);

        // Registered before any preference access below, which goes through the same shared
        // instance.
        GlobalInstance.getInstance().setContext(this);



        // finish() does not end onCreate, so the spinner and button below are still set up even
        // while the activity is being closed.
        if(GlobalInstance.getInstance().getPreferences("server_selection")!=null && GlobalInstance.getInstance().getPreferences("server_selection").length()>0) {
            Intent homeIntent = new Intent(this, AndroidLauncher.class);
            startActivity(homeIntent);
            finish();
        }


        spinner_svr_select=(Spinner) findViewById(R.id.spinner_svr_select);
        Button btn_select_default= (Button)findViewById(R.id.btn_select_default);

        // The label text is matched exactly in the click handler, so renaming "Pakistan Test" here
        // without changing the comparison would silently map the test server to "prod".
        List<String> list = new ArrayList<String>();
        list.add("Pakistan Production");
        list.add("Pakistan Test");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout._list_item_single_line, list);

        spinner_svr_select.setAdapter(dataAdapter);

        btn_select_default.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // The spinner starts on its first entry, so pressing the button without choosing
                // anything selects "Pakistan Production".
                String server = spinner_svr_select.getSelectedItem().toString();
                // Any label other than "Pakistan Test" falls through to "prod".
                if(server.equals("Pakistan Test")){
                    GlobalInstance.getInstance().setPreferences("server_selection", "qa");
                }
                else
                {
                    GlobalInstance.getInstance().setPreferences("server_selection", "prod");
                }
                Intent homeIntent = new Intent(ServerActivity.this, AndroidLauncher.class);
                startActivity(homeIntent);
                finish();
            }
        });





    }


}
