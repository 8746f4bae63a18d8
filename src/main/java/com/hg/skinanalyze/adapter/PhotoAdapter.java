/*
 * Backs the photo grid for a new topic with the selected image paths, plus one trailing "add" cell
 * while fewer than MAX are chosen. Tapping the add cell opens PhotoPicker preloaded with the
 * current selection, and its result goes to the hosting Activity. The path list is held by
 * reference, so the owner changes that list and then notifies this adapter.
 */
package com.hg.skinanalyze.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hg.skinanalyze.R;
import com.hg.skinanalyze.utils.AndroidLifecycleUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

/**
 * 发布话题的图片网格：已选图片 + 未满最大张数时的“添加”格（点击打开选图界面）
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    //最多可选图片数，与 MyPublishActivity 的选图张数一致
    public final static int MAX = 3;
    /**
     * View type of the trailing add cell; getItemViewType returns it only at index
     * photoPaths.size().
     */
    public final static int TYPE_ADD = 1;
    public final static int TYPE_PHOTO = 2;

    /**
     * The caller's list itself, not a copy; the owner must call a notify method after changing it.
     */
    private ArrayList<String> photoPaths;
    private LayoutInflater inflater;
    private Context mContext;
    private BitmapUtils bitmapUtils;

    public PhotoAdapter(Context mContext, ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        // A separate BitmapUtils per adapter, set up with loading and load-failed placeholder
        // images.
        bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.img_default);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(viewType == TYPE_ADD ? R.layout.item_photo_add : R.layout.item_photo, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PHOTO) {
            //界面已关闭时不再加载图片
            if (AndroidLifecycleUtils.canLoadImage(mContext)) {
                // Loading is skipped when AndroidLifecycleUtils reports that the context can no
                // longer load images.
                bitmapUtils.display(holder.ivPhoto, photoPaths.get(position));
            }
            // Photo cells have no tap action; the listener is cleared so none is left set on the
            // holder.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the current paths as selected lets the picker start with them ticked
                    // and cap the total at MAX. The cast means mContext must be an Activity, and
                    // the picked paths arrive in that Activity's onActivityResult, not here.
                    PhotoPicker.builder()
                            .setPhotoCount(MAX)
                            .setShowCamera(true)
                            .setSelected(photoPaths)
                            .start((Activity) mContext);
                }
            });
        }
    }

    /**
     * Two photos give three items, with photos at 0-1 and add at 2. Three photos give three items
     * and no add cell.
     */
    @Override
    public int getItemCount() {
        //未满最大张数时多出一个“添加”格
        return photoPaths.size() < MAX ? photoPaths.size() + 1 : photoPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell sits at index size, which exists only while the count is below MAX; at MAX
        // no position equals size.
        return position == photoPaths.size() ? TYPE_ADD : TYPE_PHOTO;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.photo_iv_img);
        }
    }
}
