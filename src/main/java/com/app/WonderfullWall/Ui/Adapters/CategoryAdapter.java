/*
 * Binds a list of Category to rows inflated from category_item. The name goes into the text view
 * and, when the category has a selected image, that image is loaded from its folder path. A tap
 * first checks connectivity, then packs the category into an intent for CategoryDetails and leaves
 * starting it to AdsCustomStatic.showAdsAndRedirect. The list is held as given, so the rows change
 * only after the caller notifies the adapter of a change to it.
 */
package com.app.WonderfullWall.Ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.WonderfullWall.AdsModule.AdsCustomStatic;
import com.app.WonderfullWall.Model.Category;
import com.app.WonderfullWall.Ui.CategoryDetails;
import com.app.WonderfullWall.Utils.Common;
import com.rap.wallpaper.R;

import java.util.List;

/**
 * List adapter for categories: each row shows the name over one of the category's images, and a
 * tap opens that category's wallpapers.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private final List<Category> mDataList;
    private final Context mContext;

    public CategoryAdapter(Context context, List<Category> mDataList) {
        mContext = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Category category = mDataList.get(position);
        holder.name.setText(category.getCatName());
        String image = category.getSelectedImg();
        // A null or blank image name skips loading. The path is the folder path (or "" when it is
        // null) followed by the name, so folder "cats/" and image "a.jpg" give "cats/a.jpg". The 0
        // means no placeholder.
        if (!Common.isEmpty(image)) {
            Common.loadImage(mContext, 0, (category.getFolderPath() == null ? "" : category.getFolderPath()) + image, holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the tap only shows a toast and nothing starts.
                if (!Common.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, "Internet not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                // The receiving screen reads the category under the key "cat". mContext must be an
                // Activity because of the cast in the next call.
                bundle.putSerializable("cat", category);
                Intent intent = new Intent(mContext, CategoryDetails.class);
                intent.putExtras(bundle);
                AdsCustomStatic.showAdsAndRedirect((Activity) mContext, intent, -1, true, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivCategory);
            name = itemView.findViewById(R.id.tvCategoryName);
        }
    }
}
