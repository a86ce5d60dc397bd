/*
 * Shows the names as a single-choice list with the current camera checked. A tap returns the
 * tapped position and closes the screen.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.iot.explorer.link.R;

import java.util.ArrayList;

/**
 * Picks one camera from the names it is given ("names", the current one "pos"); the result is the
 * chosen position ("pos").
 */
public class ChooseCameraActivity extends BaseActivity {
    private ListView lvCamera;

    @Override
    public int getContentView() {
        return R.layout.activity_choose_camera;
    }

    @Override
    public void initView() {
        ArrayList<String> names = getIntent().getStringArrayListExtra("names");
        lvCamera = findViewById(R.id.lv_camera);
        // A missing "names" extra shows an empty list instead of failing.
        lvCamera.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                names == null ? new ArrayList<>() : names));
        // Without a "pos" extra, the first row is checked.
        lvCamera.setItemChecked(getIntent().getIntExtra("pos", 0), true);
    }

    @Override
    public void setListener() {
        // Closes without calling setResult, so the caller gets RESULT_CANCELED and no "pos".
        findViewById(R.id.left_img).setOnClickListener(v -> finish());
        lvCamera.setOnItemClickListener((parent, view, position, id) -> {
            // The position is the row's index in the "names" list the caller sent.
            setResult(RESULT_OK, new Intent().putExtra("pos", position));
            finish();
        });
    }
}
