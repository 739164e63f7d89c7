/*
 * Shows a list of ads in a transparent window with no title bar; the ads arrive in the launching
 * intent under "clickedAdListDtoArrayList". Tapping an item finishes with RESULT_OK and the chosen
 * ad serialized under "adListDto". Tapping ll_root finishes with result code 0. onCreate must find
 * the list view before attaching the listener and publishing the list, since both use lv_adList.
 */
package com.valdatec.owner.adListing.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdatec.R;
import com.valdatec.owner.adListing.adapter.ClusterDialogListAdapter;
import com.valdatec.owner.adListing.dto.AdListDto;

import java.util.ArrayList;

public class ClusterListDialog extends Activity {

	private ListView lv_adList;
	private ArrayList<AdListDto> adListDtoArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		getWindow().getDecorView().findViewById(android.R.id.content)
				.setBackgroundColor(
						getResources().getColor(android.R.color.transparent));
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.cluster_list_dialog);
		readFromBundle();
		initView();
		attachListener();
		publishList(adListDtoArrayList);
	}

	private void initView() {
		lv_adList = (ListView) findViewById(R.id.lv_adList);
	}

	private void readFromBundle() {
		// Requires the intent to carry extras. The list itself may come back null, which
		// publishList handles.
		adListDtoArrayList = (ArrayList<AdListDto>) getIntent().getExtras()
				.getSerializable("clickedAdListDtoArrayList");
	}

	/**
	 * Reached through the layout. Result 0 is the value of RESULT_CANCELED, which tells the caller
	 * that no ad was chosen.
	 */
	public void onButtonClick(final View v) {
		switch (v.getId()) {
		case R.id.ll_root:
			setResult(0);
			finish();
			break;
		default:
			break;
		}
	}

	public void attachListener() {
		lv_adList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes this list directly; it lines up with the rows because
				// publishList gives the adapter this same list.
				AdListDto adListDto = adListDtoArrayList.get(position);
				Bundle b = new Bundle();
				b.putSerializable("adListDto", adListDto);
				Intent returnIntent = new Intent();
				returnIntent.putExtras(b);
				setResult(RESULT_OK, returnIntent);
				finish();

			}
		});

	}

	public void publishList(ArrayList<AdListDto> adListDtoArrayList) {
		this.adListDtoArrayList = adListDtoArrayList;
		// A null or empty list leaves the ListView without an adapter, so no rows are shown.
		if (adListDtoArrayList != null && adListDtoArrayList.size() != 0) {
			ClusterDialogListAdapter adapter = new ClusterDialogListAdapter(
					this, adListDtoArrayList);
			lv_adList.setAdapter(adapter);
		}
	}

}
