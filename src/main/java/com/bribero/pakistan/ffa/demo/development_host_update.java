/*
 * Lets the user correct a demo's host farmer and crop. onCreate fills the form from the intent
 * extras and builds the crop spinner from the bundled crop.json list, selecting the crop id passed
 * in. The Update button checks the inputs and the acreage relation, builds the JSON body, confirms
 * in a dialog and hands it to PostRequest. onTaskComplete(String) then shows an error, or
 * refetches the demo list and closes the screen.
 */
package com.bribero.pakistan.ffa.demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribero.pakistan.ffa.R;
import com.bribero.pakistan.ffa.adapters.ListAdapterSingelItemWithId;
import com.bribero.pakistan.ffa.ffa.AsyncTaskListener;
import com.bribero.pakistan.ffa.ffa.GlobalInstance;
import com.bribero.pakistan.ffa.helper.VertexDilog;
import com.bribero.pakistan.ffa.http.FetchRequests;
import com.bribero.pakistan.ffa.http.PostRequest;
import com.bribero.pakistan.ffa.http.RequestLogic;
import com.bribero.pakistan.ffa.objects.objKeyValueList;

import org.json.JSONObject;

import java.util.List;

/**
 * Edits the host farmer of a demo, prefilled from the demo list row, and posts "demo/hostupdate"
 * (cache key = demo id) with the body
 * {"id":"7","type":"Farmer","name":"Ali","address":"Multan","phone":"3001234567","crop":"1","ca":"5","ta":"12"}
 * (type is sent back unchanged, crop is a crop.json id, ca/ta are crop and total acreage).
 */
public class development_host_update extends Activity implements AsyncTaskListener {
	private EditText name, address, phone, crop_acreage, acreage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalInstance.getInstance().setContext(this);
		setContentView(R.layout.development_host_update);

		Bundle extras = getIntent().getExtras();
		// String.valueOf accepts the id whether it was put as a number or as text.
		final String id = String.valueOf(extras.get("id"));
		// Only shown in the title and echoed back in the body; the form never edits it.
		final String type = extras.getString("type", "");
		((TextView) findViewById(R.id.txt_title)).setText("Demo Host (" + type + ")");
		name = (EditText) findViewById(R.id.edit_name);
		address = (EditText) findViewById(R.id.edit_address);
		phone = (EditText) findViewById(R.id.edit_phone);
		crop_acreage = (EditText) findViewById(R.id.edit_crop_acreage);
		acreage = (EditText) findViewById(R.id.edit_acreage);
		// Each prefilled value is trimmed, so stray spaces from the list row are dropped unless
		// the user types them again.
		name.setText(extras.getString("name", "").trim());
		address.setText(extras.getString("address", "").trim());
		phone.setText(extras.getString("phone", "").trim());
		crop_acreage.setText(extras.getString("ca", "").trim());
		acreage.setText(extras.getString("ta", "").trim());

		final Spinner crop_list = (Spinner) findViewById(R.id.spinner1);
		// Built once and captured by the submit handler, so the spinner position indexes this same
		// list when the body is built.
		final List<objKeyValueList.objKeyValue> crops = new RequestLogic(GlobalInstance.getInstance().getStaticJson("crop.json")).getCropList().getKeyValueList();
		crop_list.setAdapter(new ListAdapterSingelItemWithId(this, crops));
		// Selects the crop whose id text equals the passed crop, e.g. id 1 for "1"; with no match
		// the spinner stays on its first item, and if ids repeat the last match wins.
		for (int i = 0; i < crops.size(); i++) {
			if (String.valueOf(crops.get(i).getId()).equals(extras.getString("crop", "").trim()))
				crop_list.setSelection(i);
		}

		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		};
		findViewById(R.id.action_bar_logo).setOnClickListener(back);
		findViewById(R.id.btn_2).setOnClickListener(back);

		findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single & runs every check, so all empty fields are marked in one tap.
				boolean valid = GlobalInstance.getInstance().InputCheck(name, "text")
						& GlobalInstance.getInstance().InputCheck(phone, "phone")
						& GlobalInstance.getInstance().InputCheck(crop_acreage, "text")
						& GlobalInstance.getInstance().InputCheck(acreage, "text");
				if (phone.getText().toString().startsWith("0")) {
					phone.setError("Enter the number without the leading 0");
					valid = false;
				}
				try {
					// Compares the acreages as numbers: crop 5 of total 12 passes, crop 15 of
					// total 12 is refused, and equal values pass.
					if (Double.parseDouble(crop_acreage.getText().toString()) > Double.parseDouble(acreage.getText().toString())) {
						crop_acreage.setError("Crop Acreage should be less than Total Acreage");
						valid = false;
					}
				} catch (NumberFormatException e) {
					// Text that is not a number, such as "5 acres", blocks the submit without
					// marking any field.
					valid = false;
				}
				// An empty crop list leaves no item for the spinner lookup below, so submit stops
				// here.
				if (!valid || crops.isEmpty() || !GlobalInstance.getInstance().GPS())
					return;
				// The crop id is placed between literal quotes without JSONObject.quote, so it
				// goes out as a string such as "1".
				final String json = "{\"id\":" + JSONObject.quote(id)
						+ ",\"type\":" + JSONObject.quote(type)
						+ ",\"name\":" + JSONObject.quote(name.getText().toString())
						+ ",\"address\":" + JSONObject.quote(address.getText().toString())
						+ ",\"phone\":" + JSONObject.quote(phone.getText().toString())
						+ ",\"crop\":\"" + crops.get(crop_list.getSelectedItemPosition()).getId() + "\""
						+ ",\"ca\":" + JSONObject.quote(crop_acreage.getText().toString())
						+ ",\"ta\":" + JSONObject.quote(acreage.getText().toString()) + "}";
				final VertexDilog vd = new VertexDilog(development_host_update.this);
				vd.set("Demo Host", "Are you sure to update?");
				vd.setIcon(R.drawable.icon_menu_development);
				vd.set(true, "Update", new View.OnClickListener() {
					public void onClick(View v) {
						// The demo id is passed as the cache key.
						new PostRequest(development_host_update.this).Request("demo/hostupdate", id, json);
						vd.cancel();
					}
				});
				vd.show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_animation_enter, R.anim.activity_animation_leave);
	}

	@Override
	public void onTaskComplete(Bitmap result) {
	}

	@Override
	public void onTaskComplete(final String result) {
		// An error reads "title@@@message" and keeps the form; success refreshes the demo list and leaves.
		runOnUiThread(new Runnable() {
			public void run() {
				if (result.contains("@@@")) {
					String[] str = result.split("@@@");
					GlobalInstance.getInstance().ShowMessage(str[0], str.length > 1 ? str[1] : "", development_host_update.this);
					return;
				}
				// The refetch runs only when the request service and sync are both on; either way
				// the screen then closes.
				if (GlobalInstance.getInstance().isDb_requests_service() && GlobalInstance.getInstance().INTERNET_SYNC()) {
					new FetchRequests("demo/list").StartMethod(true);
				}
				onBackPressed();
			}
		});
	}
}
