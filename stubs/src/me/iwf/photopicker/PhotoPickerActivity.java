// Stand-in for PhotoPicker's picker screen (library not served by any registry): lists the image
// files in the public DCIM and Pictures folders, newest first, by name; the user ticks up to the
// photo count and taps 完成, which returns their paths as the ArrayList<String> extra
// "SELECTED_PHOTOS". It has no camera entry (its callers turn it off). Views are built in code.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private final List<File> photos = new ArrayList<>();
    private ListView listView;
    private Button doneButton;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File photo : photos) {
            names.add(photo.getName());
        }

        listView = new ListView(this);
        listView.setChoiceMode(maxCount == 1 ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, maxCount == 1
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PhotoPickerActivity.this, "最多只能选择" + maxCount + "张照片", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        TextView emptyView = new TextView(this);
        emptyView.setText("没有照片");
        emptyView.setGravity(android.view.Gravity.CENTER);
        listView.setEmptyView(emptyView);

        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        showCount();

        FrameLayout listFrame = new FrameLayout(this);
        listFrame.addView(listView);
        listFrame.addView(emptyView);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(doneButton);
        root.addView(listFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp")) {
                photos.add(file);
            }
        }
    }

    private void showCount() {
        doneButton.setText("完成(" + listView.getCheckedItemCount() + "/" + maxCount + ")");
    }

    /** Nothing ticked leaves the result cancelled. */
    private void finishWithSelection() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < photos.size(); i++) {
            if (checked.get(i)) {
                selected.add(photos.get(i).getAbsolutePath());
            }
        }
        if (!selected.isEmpty()) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected));
        }
        finish();
    }
}
