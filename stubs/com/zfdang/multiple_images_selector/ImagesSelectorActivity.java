// Stand-in for multiple-images-selector (com.zfdang.multiple_images_selector.ImagesSelectorActivity),
// not served by any registry: lists the image files in the device's DCIM and Pictures folders that
// are at least "selector_min_image_size" bytes, lets the user tick up to
// "selector_max_image_number" of them (those in "selector_initial_selected_list" start ticked),
// and on the done button returns their paths as "selector_results" with RESULT_OK.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvovo.smarttool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ImagesSelectorActivity extends Activity {
    private final ArrayList<String> images = new ArrayList<>();
    private ListView list;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only the maximum count, the minimum size and the initial list are read from the intent;
        // the library's option to show a camera entry is not offered in this stub.
        maxCount = intent.getIntExtra("selector_max_image_number", 9);
        long minSize = intent.getIntExtra("selector_min_image_size", 0);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), minSize);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), minSize);
        Collections.sort(images);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (String path : images) {
            names.add(new File(path).getName());
        }
        // This stub lists file names as plain text rows, unlike the library, which shows the
        // images themselves for the user to pick from.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");
        if (initial != null) {
            for (String path : initial) {
                int index = images.indexOf(path);
                if (index >= 0 && list.getCheckedItemCount() < maxCount) {
                    list.setItemChecked(index, true);
                }
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tick past the limit is taken back.
                if (list.isItemChecked(position) && list.getCheckedItemCount() > maxCount) {
                    list.setItemChecked(position, false);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText(R.string.multiple_images_selector_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selected = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < images.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(images.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_results", selected));
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    private void findImages(File dir, long minSize) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                findImages(file, minSize);
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".webp"))
                    && file.length() >= minSize) {
                images.add(file.getAbsolutePath());
            }
        }
    }
}
