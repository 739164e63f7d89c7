/*
 * Lets the user pick several images from the device's shared image collection and returns their
 * paths to the caller. onCreate reads every image's ID and file path once from MediaStore, ordered
 * by ID, into parallel arrays indexed by grid position. A boolean array of the same length records
 * which positions are ticked. The grid adapter binds each cell to a position, loads its micro
 * thumbnail asynchronously and toggles the selection array on clicks. The select button joins the
 * ticked paths into one result string, while Back returns a cancelled result.
 */
package com.valdatec.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.valdatec.R;

public class CustomPhotoGalleryActivity extends Activity
{
	private Button btnSelect;
	private ImageAdapter imageAdapter;
	/**
	 * Number of rows the image query returned; it sizes all three arrays and is the grid's item
	 * count.
	 */
	private int count;
	/**
	 * Ticked state per grid position; it outlives recycled cell views, so it is the only record of
	 * what is selected.
	 */
	private boolean[] thumbnailSelection;
	private int[] ids;
	private GridView grdImages;
	private String[] arrPath;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_multiple_gallery);

		grdImages = (GridView) findViewById(R.id.grdImages);
		btnSelect = (Button) findViewById(R.id.btnSelect);

		final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		final String orderBy = MediaStore.Images.Media._ID;
		Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
		// The ID column index is looked up once before the loop and the DATA index on each pass,
		// both from the same cursor.
		int image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
		this.count = imagecursor.getCount();
		this.arrPath = new String[this.count];
		
		this.ids = new int[this.count];
		this.thumbnailSelection = new boolean[this.count];
		
		// Copies each row into the arrays so the cursor can be closed before the grid asks for any
		// cell.
		for (int i = 0; i < this.count; i++)
		{
			imagecursor.moveToPosition(i);
			this.ids[i] = imagecursor.getInt(image_column_index);
			int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
			
			this.arrPath[i] = imagecursor.getString(dataColumnIndex);
		}
		this.imageAdapter = new ImageAdapter();
		this.grdImages.setAdapter(this.imageAdapter);
		imagecursor.close();

		this.btnSelect.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				final int len = CustomPhotoGalleryActivity.this.thumbnailSelection.length;
				int cnt = 0;
				// Each ticked path is followed by a comma, so ticking positions 0 and 2 with paths
				// a.jpg and c.jpg gives "a.jpg,c.jpg," with count 2, in ID order.
				String selectImages = "";
				for (int i = 0; i < len; i++)
				{
					if (CustomPhotoGalleryActivity.this.thumbnailSelection[i])
					{
						cnt++;
						selectImages = selectImages + CustomPhotoGalleryActivity.this.arrPath[i] + ",";
					}
				}
				// With nothing ticked the activity stays open and only shows a toast.
				if (cnt == 0)
					Toast.makeText(getApplicationContext(), "Please select at least one image", Toast.LENGTH_LONG).show();
				else
				{
					Log.d("SelectedImages", selectImages);
					System.out.println("Count " + cnt);
					Intent valuesIntent = new Intent();
					valuesIntent.putExtra("data", selectImages);
					valuesIntent.putExtra("count", cnt);
					setResult(RESULT_OK, valuesIntent);
					finish();
				}
			}
		});
	}

	/**
	 * Holds a cell's looked-up views in the cell's tag so a recycled cell skips the findViewById
	 * calls.
	 */
	class ViewHolder
	{
		ImageView imgThumb;
		CheckBox chkImage;
		int id;
	}

	public class ImageAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public ImageAdapter()
		{
			this.mInflater = (LayoutInflater) CustomPhotoGalleryActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Items are plain positions; the image data is read from the activity's arrays.
		 */
		public int getCount()
		{
			return CustomPhotoGalleryActivity.this.count;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.custom_gallery_item, null);
				holder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
				holder.chkImage = (CheckBox) convertView.findViewById(R.id.chkImage);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Both views carry the bound position as their view ID, which the click handlers and
			// the thumbnail task read back to index the arrays; a recycled cell gets its new
			// position here.
			holder.chkImage.setId(position);
			holder.imgThumb.setId(position);
			holder.chkImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					CheckBox cb = (CheckBox) view;
					int id = cb.getId();
					// The array, not the widget's own toggle, decides the new state, and the box
					// is then set to match it.
					if (CustomPhotoGalleryActivity.this.thumbnailSelection[id])
					{
						cb.setChecked(false);
						CustomPhotoGalleryActivity.this.thumbnailSelection[id] = false;
					}
					else
					{
						cb.setChecked(true);
						CustomPhotoGalleryActivity.this.thumbnailSelection[id] = true;
					}
				}
			});
			holder.imgThumb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					// A thumbnail tap reads the position from the checkbox of the same cell and
					// toggles it exactly as a checkbox tap does.
					int id = holder.chkImage.getId();
					if (CustomPhotoGalleryActivity.this.thumbnailSelection[id])
					{
						holder.chkImage.setChecked(false);
						CustomPhotoGalleryActivity.this.thumbnailSelection[id] = false;
					}
					else
					{
						holder.chkImage.setChecked(true);
						CustomPhotoGalleryActivity.this.thumbnailSelection[id] = true;
					}
				}
			});
			// A failure while starting the thumbnail load is only printed, and the cell still gets
			// its checkbox state below.
			try
			{
				setBitmap(holder.imgThumb, CustomPhotoGalleryActivity.this.ids[position]);
			}
			catch (Throwable e)
			{
				e.printStackTrace(); 
			}
			// Restores the ticked state for this position, since a recycled cell still shows
			// whatever its previous position had.
			holder.chkImage.setChecked(CustomPhotoGalleryActivity.this.thumbnailSelection[position]);
			holder.id = position;
			return convertView;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Marks the result cancelled before the default Back handling finishes the activity.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	/**
	 * Loads a micro thumbnail off the main thread. The task holds the ImageView; a late result is
	 * dropped when the cell was rebound to another position meanwhile.
	 */
	@SuppressLint("StaticFieldLeak")
	private void setBitmap(final ImageView iv, final int id)
	{
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params)
			{
				return MediaStore.Images.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
			}

			@Override
			protected void onPostExecute(Bitmap result)
			{
				super.onPostExecute(result);
				if (CustomPhotoGalleryActivity.this.ids[iv.getId()] == id) iv.setImageBitmap(result);
			}
			
		}.execute();
	}
}
