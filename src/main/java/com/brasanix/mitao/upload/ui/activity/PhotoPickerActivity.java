/*
 * Loads every image path from the media store once in initData and shows them through PhotoAdapter
 * in a three-column grid. A tap reaches PhotoHolder, which calls toggle; toggle edits selected,
 * redraws that cell and refreshes the done button's count. done returns selected. The photos and
 * selected lists are shared between the activity and its adapter, and the adapter reads selected
 * on every bind.
 */
package com.brasanix.mitao.upload.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.bumptech.glide.Glide;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.lib.util.common.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's photo picker: the device's pictures (its media store), newest first, in a grid; a tap
 * ticks or unticks one, up to "MAX_COUNT" ticked. "完成" returns the ticked files' paths, in the
 * order they were ticked, as the "SELECTED_PHOTOS" list with RESULT_OK; back returns
 * RESULT_CANCELED. ("SHOW_CAMERA" is accepted; every caller asks for no camera cell.)
 */
public class PhotoPickerActivity extends JGActivityBase {

    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private final List<String> photos = new ArrayList<>();
    /**
     * An ArrayList kept in tick order, which is the type putStringArrayListExtra takes.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private TextView doneButton;
    private TextView emptyView;
    private RecyclerView grid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_photo_picker);
        // Defaults to 9; an extra of 0 or below is raised to 1, so at least one photo can always
        // be ticked.
        maxCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 9));
        addFinishBackButton();
        showTitle(getString(R.string.posting_picker_title));
        initView();
        initData();
    }

    @Override
    protected void initView() {
        grid = (RecyclerView) findViewById(R.id.recycler_photo_picker);
        emptyView = (TextView) findViewById(R.id.tv_photo_picker_empty);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        doneButton = (TextView) findViewById(R.id.tv_photo_picker_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    @Override
    protected void initData() {
        String[] columns = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A negative index means the DATA column is absent, so the loop is skipped and the
                // grid stays empty.
                while (data >= 0 && cursor.moveToNext()) {
                    String path = cursor.getString(data);
                    // Rows with a null path, or whose file no longer exists, are left out.
                    if (path != null && new File(path).isFile()) {
                        photos.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        emptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        grid.setAdapter(new PhotoAdapter());
        updateDoneButton();
    }

    private void toggle(int position) {
        String path = photos.get(position);
        // remove returns true when the path was already ticked, so a second tap unticks it. A new
        // tick is refused with a toast once the cap is reached: with MAX_COUNT 3 and three ticked,
        // the fourth tap changes nothing.
        if (selected.remove(path)) {
            grid.getAdapter().notifyItemChanged(position);
        } else if (selected.size() >= maxCount) {
            ToastUtil.show(this, getString(R.string.posting_picker_max, maxCount));
        } else {
            selected.add(path);
            grid.getAdapter().notifyItemChanged(position);
        }
        updateDoneButton();
    }

    private void updateDoneButton() {
        // The label is built from the ticked count and maxCount, so it is refreshed after every
        // toggle.
        doneButton.setText(getString(R.string.posting_picker_done, selected.size(), maxCount));
    }

    private void done() {
        // With nothing ticked the screen stays open and only shows a toast.
        if (selected.isEmpty()) {
            ToastUtil.show(this, getString(R.string.posting_picker_none));
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected));
        finish();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_picker, parent, false));
        }

        @Override
        public void onBindViewHolder(PhotoHolder holder, int position) {
            String path = photos.get(position);
            Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop()
                    .placeholder(R.color.color_line_navbar).into(holder.photo);
            // The tick follows the selected list on every bind, so a recycled cell never keeps
            // another photo's tick.
            holder.check.setSelected(selected.contains(path));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final ImageView check;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo_picker_photo);
            check = (ImageView) itemView.findViewById(R.id.iv_photo_picker_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(getAdapterPosition());
                }
            });
        }
    }
}
