/*
 * Lets the user pick one document or image file from external storage and returns its path. On
 * create, a background task walks the storage tree recursively behind a progress dialog the user
 * cannot dismiss. It collects files with the accepted extensions into DocumentDto entries and, on
 * completion, binds them to the list through DocumentAdapter. A list tap returns the entry's path
 * in the launching intent, and onDestroy cancels the scan and releases the list.
 */
package com.valdatec.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdatec.R;
import com.valdatec.main.adapter.DocumentAdapter;
import com.valdatec.main.dto.DocumentDto;

import java.io.File;
import java.util.ArrayList;

public class DocumentSelectActivity extends Activity
{
	private ProgressDialog	progressDialog;
	/**
	 * Root of the scan, taken once when the activity is constructed.
	 */
	private File			sdcardObj	= new File(Environment.getExternalStorageDirectory().getAbsolutePath());
	/**
	 * Set by listFiles to the list the task fills, so the click handler indexes the same entries
	 * the adapter shows.
	 */
	private ArrayList<DocumentDto>	fileList;
	private ListView		lv_list;
	private backgroundLoadListView	loadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(android.R.color.transparent));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.custom_gallery);
		init();
		attachListener();
	}

	/**
	 * Finds the list first and then starts the scan; the task is kept so onDestroy can cancel it.
	 */
	private void init()
	{
		lv_list = (ListView) findViewById(R.id.lv_list);
		(loadTask = new backgroundLoadListView()).execute();
	}

	private void attachListener()
	{
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId)
			{
				System.out.println("onItemClick");
				// The position maps straight into fileList because the adapter was built from the
				// same list.
				String selectedFilePath = fileList.get(position).path;
				// The launching intent is reused as the result, so the caller gets its own extras
				// back plus "path".
				Intent valuesIntent = getIntent();
				valuesIntent.putExtra("path", selectedFilePath);
				
				// A null or empty path finishes with a cancelled result instead.
				if(selectedFilePath != null && selectedFilePath.length() > 0)
				{
					setResult(RESULT_OK, valuesIntent);
					finish();
				}
				else
				{
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});
	}

	/**
	 * Depth-first: each subdirectory is walked fully before the next sibling, appending matches to
	 * the one shared list.
	 */
	private void listFiles(File file, ArrayList<DocumentDto> fileList)
	{
		this.fileList = fileList;
		if (file.isDirectory())
		{
			File[] children = file.listFiles();
			{
				// listFiles returns null for a directory it cannot read, and iterating that
				// throws; the catch ends only this directory's loop, and the parent call goes on
				// with its remaining siblings.
				try
				{
					for (File child : children)
					{
						// Non-directories are kept only when their name ends in one of the listed
						// suffixes, matched case-sensitively, so "A.JPG" is skipped; "x.docx"
						// fails the ".doc" test and is accepted by the ".docx" one.
						if (child.isDirectory() == true)
						{
							listFiles(child, fileList);
						}
						else if (child.getName().endsWith(".doc") || child.getName().endsWith(".txt") || child.getName().endsWith(".docx") || child.getName().endsWith(".pdf") || child.getName().endsWith(".png") || child.getName().endsWith(".jpg") || child.getName().endsWith(".jpeg"))
						{
							Log.d("FILES ", child.getName());
							DocumentDto dto = new DocumentDto();
							dto.name = child.getName();
							dto.path = child.getAbsolutePath();
							// For "a.png" this test sets the type, and the else-if chain below
							// matches no other suffix, so the type stays "png".
							if (child.getName().endsWith(".png"))
							{
								dto.type = "png";
							}
							if (child.getName().endsWith(".jpg"))
							{
								dto.type = "jpg";
							}
							else if (child.getName().endsWith(".jpeg"))
							{
								dto.type = "jpeg";
							}
							else if (child.getName().endsWith(".doc"))
							{
								dto.type = "doc";
							}
							else if (child.getName().endsWith(".txt"))
							{
								dto.type = "txt";
							}
							else if (child.getName().endsWith(".docx"))
							{
								dto.type = "docx";
							}
							else if (child.getName().endsWith(".pdf"))
							{
								dto.type = "pdf";
							}
							fileList.add(dto);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public class backgroundLoadListView extends AsyncTask<Void, Void, ArrayList<DocumentDto>>
	{
		ArrayList<DocumentDto> fileList;
		
		public backgroundLoadListView()
		{
			fileList = new ArrayList<DocumentDto>();
		}

		/**
		 * Runs on the main thread before the scan, and the dialog stays up until onPostExecute
		 * dismisses it.
		 */
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog(DocumentSelectActivity.this);
			progressDialog.setMessage("Loading");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/**
		 * Runs on a worker thread and fills the task's own list, which listFiles also stores in
		 * the activity field.
		 */
		@Override
		protected ArrayList<DocumentDto> doInBackground(Void... params)
		{
			listFiles(sdcardObj, fileList);
			return fileList;
		}

		@Override
		protected void onPostExecute(ArrayList<DocumentDto> fileList)
		{
			DocumentAdapter fileadapter = new DocumentAdapter(DocumentSelectActivity.this, fileList);
			lv_list.setAdapter(fileadapter);
				if (null != progressDialog)
				{
					progressDialog.dismiss();
				}
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// A scan still running is cancelled, so it never reaches the list view nulled below.
		loadTask.cancel(true);
		if (null != progressDialog)
		{
			progressDialog.dismiss();
		}
		if (fileList != null) fileList.clear();
		lv_list = null;
	}

}
