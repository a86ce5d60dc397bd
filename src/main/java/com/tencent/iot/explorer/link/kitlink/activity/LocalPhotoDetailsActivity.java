/*
 * A PagerAdapter turns each URL into its own ImageView page, loaded by Glide. The title shows the
 * current page out of the total and is refreshed whenever the page changes. The playback button
 * maps the current page to the matching entry of "startTimes" and hands the device and that time
 * to PlaybackJumpHelper.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.PlaybackJumpHelper;

import java.util.ArrayList;

/**
 * Shows pictures full size, one page each ("photos": their URLs),
 * starting at "pos". With "enablePlaybackView" and a device (ProductId, DeviceName, UserID), the
 * playback button plays the recording of the picture's event from its start ("startTimes", s).
 */
public class LocalPhotoDetailsActivity extends BaseActivity {
    private ViewPager vpImageBrowse;
    private TextView tvTitle;
    private ArrayList<String> photos;

    @Override
    public int getContentView() {
        return R.layout.activity_photo_view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        // A missing extra becomes an empty list: the pager then has no pages and the title stays
        // empty.
        photos = (ArrayList<String>) getIntent().getSerializableExtra("photos");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        tvTitle = findViewById(R.id.tv_title);
        vpImageBrowse = findViewById(R.id.vp_image_browse);
        vpImageBrowse.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page object is the ImageView itself, which is why destroyItem can remove it
                // directly as a View.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // Glide loads the image in the background and ties the request to the ImageView.
                Glide.with(image).load(photos.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an out-of-range position to the first or last page.
        vpImageBrowse.setCurrentItem(getIntent().getIntExtra("pos", 0));
        showTitle();
        // The button needs both the flag and a ProductId; a device name or user id alone is not
        // enough.
        boolean playback = getIntent().getBooleanExtra("enablePlaybackView", false)
                && getIntent().getStringExtra("ProductId") != null;
        findViewById(R.id.tv_playback).setVisibility(playback ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener() {
        findViewById(R.id.left_img).setOnClickListener(v -> finish());
        vpImageBrowse.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        findViewById(R.id.tv_playback).setOnClickListener(v -> {
            long[] startTimes = getIntent().getLongArrayExtra("startTimes");
            int current = vpImageBrowse.getCurrentItem();
            // startTimes are matched to pages by index. For example, with 3 photos and 2 times,
            // the button on the third page does nothing.
            if (startTimes != null && current < startTimes.length) {
                PlaybackJumpHelper.jumpToPlayback(this, getIntent().getStringExtra("ProductId"),
                        getIntent().getStringExtra("DeviceName"), getIntent().getStringExtra("UserID"),
                        startTimes[current]);
            }
        });
    }

    private void showTitle() {
        // Shows a 1-based position, for example "2/5" on the second of five pages.
        tvTitle.setText(photos.isEmpty() ? "" : (vpImageBrowse.getCurrentItem() + 1) + "/" + photos.size());
    }
}
