// 替代 PhotoPicker 库的选图界面（无可用仓库）：列出本机图片（新的在前）多选，"完成"返回所选路径。
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists every image path from MediaStore, newest first, in a multi-choice ListView, and pre-checks
 * the passed-in paths that appear in that list. Pressing the button returns the checked paths, in
 * list order, under KEY_SELECTED_PHOTOS with RESULT_OK. A click that takes the count above the
 * limit is undone with a toast, so with a limit of 9 a tenth check is reverted. Leaving with Back
 * sets no result, which leaves the Activity default of RESULT_CANCELED with no data.
 */
public class PhotoPickerActivity extends Activity {

    private ListView listView;
    private final ArrayList<String> photos = new ArrayList<String>();
    private int photoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoCount = getIntent().getIntExtra(PhotoPicker.EXTRA_PHOTO_COUNT, 9);
        loadPhotos();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, photos));
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("完成");
        layout.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        // 勾选已选过的图片
        ArrayList<String> selected = getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        if (selected != null) {
            for (String path : selected) {
                int position = photos.indexOf(path);
                if (position >= 0) {
                    listView.setItemChecked(position, true);
                }
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && getCheckedPhotos().size() > photoCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PhotoPickerActivity.this, "最多选择" + photoCount + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, getCheckedPhotos());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** 查询本机图片路径，新的在前 */
    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            photos.add(cursor.getString(0));
        }
        cursor.close();
    }

    /** 按列表顺序取出勾选的图片 */
    private ArrayList<String> getCheckedPhotos() {
        ArrayList<String> checked = new ArrayList<String>();
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; i < photos.size(); i++) {
            if (positions.get(i)) {
                checked.add(photos.get(i));
            }
        }
        return checked;
    }
}
