/*
 * Full-screen browser for schedule images passed in the launching intent as "image_list", opening
 * at page "choose_pos". It shows a 1-based "current/total" counter and lets the user delete the
 * current picture. Each deletion appends the page index of that moment to a '#'-separated string.
 * On close, on back, or when the last picture is deleted, that string is returned as the
 * "deletePostion" extra with RESULT_OK. The indices refer to the list as it stood at each
 * deletion, not to the original list.
 */
package com.calvovo.smarttool.ui.schedule.edit.todo.browse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.smarttool.R;
import com.calvovo.smarttool.model.PicUpload;
import com.calvovo.smarttool.widght.HackyViewPager;

import java.util.ArrayList;

public class ScheduleImageBrowseActivity extends BaseActivity {

    private HackyViewPager viewPager;
    private ImagePagerAdapter adapter;
    private ImageView closeButton;
    private TextView numberText;
    private ImageView deleteButton;

    private int currentPos;
    private long lastClickTime = System.currentTimeMillis();
    private ArrayList<PicUpload> picList;
    /**
     * For example, deleting page 1 twice from [A, B, C] records "1#1#", which is returned as
     * "1#1": the first entry removes B and the second removes C, which has moved to index 1.
     */
    private StringBuilder deletedPositions = new StringBuilder();

    @Override
    protected int generateLayout() {
        return R.layout.activity_image_browse;
    }

    @Override
    protected void setUpViews() {
        viewPager = (HackyViewPager) findViewById(R.id.imgs_viewpager);
        closeButton = (ImageView) findViewById(R.id.im_close);
        numberText = (TextView) findViewById(R.id.im_num);
        deleteButton = (ImageView) findViewById(R.id.im_delete);
    }

    @Override
    protected void setUpDatas() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            int pos = bundle.getInt("choose_pos");
            picList = bundle.getParcelableArrayList("image_list");
            adapter = new ImagePagerAdapter(this, picList);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(pos);
            // The counter is 1-based: start page 0 shows "1/N".
            numberText.setText((pos == 0 ? 1 : pos + 1) + "/" + picList.size());

        }
    }

    @Override
    protected void setListenner() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                numberText.setText((position + 1) + "/" + picList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDeletedPositions();
                context.finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Taps that come within 500 ms of the last accepted tap are ignored;
                    // lastClickTime starts at creation, so a tap within half a second of opening
                    // is ignored as well.
                    if ((System.currentTimeMillis() - lastClickTime) < 500) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    currentPos = viewPager.getCurrentItem();
                    deletedPositions.append(currentPos).append("#");
                    if (currentPos < picList.size()) {
                        picList.remove(currentPos);
                    }

                    // This arms the adapter's counter so every page is rebuilt from the shortened
                    // list rather than showing the removed picture.
                    adapter.notifyDataSetChanged();
                    if (picList.size() == 0) {
                        saveDeletedPositions();
                        finish();
                    } else {
                        numberText.setText((viewPager.getCurrentItem() + 1) + "/" + picList.size() + "");
                        // If the last page was deleted, this moves to the new last page; otherwise
                        // it stays on the same index, which now holds the next picture. Example:
                        // with 3 pictures, deleting index 2 leaves 2 pictures and moves to index
                        // 1.
                        viewPager.setCurrentItem(currentPos < picList.size() ? currentPos : picList.size() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        saveDeletedPositions();
        super.onBackPressed();
    }

    /**
     * Drops the trailing '#' before returning the string; if nothing was deleted, no result is
     * set, so the caller receives the default cancelled result.
     */
    private void saveDeletedPositions() {
        if (!TextUtils.isEmpty(deletedPositions)) {
            deletedPositions.deleteCharAt(deletedPositions.length() - 1);
            Intent intent = new Intent();
            intent.putExtra("deletePostion", deletedPositions.toString());
            setResult(RESULT_OK, intent);
        }
    }
}
