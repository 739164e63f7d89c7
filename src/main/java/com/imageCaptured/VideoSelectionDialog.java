package com.imageCaptured;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdatec.R;
import com.valdatec.main.CustomPhotoGalleryActivity;
import com.valdatec.main.DocumentSelectActivity;

import java.util.ArrayList;

/**
 * Picker started for a result with the extras "type" (STILL_IMAGE: one picture or file;
 * STILL_IMAGE_ADAPTER: pictures for an ad's image strip) and "isRemove" (also offer removing the
 * current picture). It opens the gallery or the file list and returns RESULT_OK with "path" (one
 * file), "pathArray" (the pictures picked for the strip) or "isDelete" true; backing out returns
 * RESULT_CANCELED.
 */
public class VideoSelectionDialog extends Activity {

    public static final int STILL_IMAGE = 1;
    public static final int STILL_IMAGE_ADAPTER = 4;

    private static final int REQUEST_GALLERY = 2001;
    private static final int REQUEST_DOCUMENT = 2002;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_selection_dialog);
        type = getIntent().getIntExtra("type", STILL_IMAGE);
        boolean isRemove = getIntent().getBooleanExtra("isRemove", false);
        // A file from the file list is offered only where one file is wanted.
        findViewById(R.id.btn_document).setVisibility(type == STILL_IMAGE ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_remove).setVisibility(isRemove ? View.VISIBLE : View.GONE);
    }

    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gallery:
                startActivityForResult(new Intent(this, CustomPhotoGalleryActivity.class), REQUEST_GALLERY);
                break;
            case R.id.btn_document:
                startActivityForResult(new Intent(this, DocumentSelectActivity.class), REQUEST_DOCUMENT);
                break;
            case R.id.btn_remove:
                Intent intent = new Intent();
                intent.putExtra("isDelete", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_cancel:
            case R.id.ll_root:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves this picker open for another choice.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Intent result = new Intent();
        if (requestCode == REQUEST_GALLERY) {
            // The gallery returns the picked paths joined by commas, with a trailing comma.
            ArrayList<String> pathArray = new ArrayList<String>();
            for (String path : data.getStringExtra("data").split(",")) {
                if (!path.equals("")) {
                    pathArray.add(path);
                }
            }
            if (type == STILL_IMAGE_ADAPTER) {
                result.putStringArrayListExtra("pathArray", pathArray);
            } else {
                result.putExtra("path", pathArray.get(0));
            }
        } else if (requestCode == REQUEST_DOCUMENT) {
            result.putExtra("path", data.getStringExtra("path"));
        } else {
            return;
        }
        result.putExtra("isDelete", false);
        setResult(RESULT_OK, result);
        finish();
    }
}
