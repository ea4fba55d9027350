/*
 * Binds WallPaper items to grid cells inflated from grid_istitem, reusing GridViewImgAdapter's
 * ViewHolder, so both grids share one cell layout and holder type. Each bind shows the play marker
 * and loads the webp thumbnail with no placeholder. A tap checks connectivity, then sends the
 * wallpaper to VIdeoDetailActivity through AdsCustomStatic.showAdsAndRedirect.
 */
package com.app.WonderfullWall.Ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.WonderfullWall.AdsModule.AdsCustomStatic;
import com.app.WonderfullWall.Model.WallPaper;
import com.app.WonderfullWall.Ui.VIdeoDetailActivity;
import com.app.WonderfullWall.Utils.Common;
import com.rap.wallpaper.R;

import java.util.List;

/**
 * Grid adapter for live wallpapers: each thumbnail carries the play marker and a tap opens the
 * live wallpaper screen.
 */
public class GridViewVideoAdapter extends RecyclerView.Adapter<GridViewImgAdapter.ViewHolder> {

    private final List<WallPaper> mDataList;
    private final Context mContext;

    public GridViewVideoAdapter(Context context, List<WallPaper> mDataList) {
        mContext = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public GridViewImgAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_istitem, parent, false);
        return new GridViewImgAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewImgAdapter.ViewHolder holder, int position) {
        final WallPaper wallPaper = mDataList.get(position);
        // The marker is set on every bind rather than once per holder, so it is visible whatever
        // state the holder was last left in.
        holder.ivPlay.setVisibility(View.VISIBLE);
        Common.loadImage(mContext, 0, wallPaper.getImgPathThumbnailWebp(), holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the tap ends at a toast.
                if (!Common.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, "Internet not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                // VIdeoDetailActivity reads the wallpaper under "imagepkg". The cast in the next
                // call needs mContext to be an Activity.
                bundle.putSerializable("imagepkg", wallPaper);
                Intent intent = new Intent(mContext, VIdeoDetailActivity.class);
                intent.putExtras(bundle);
                AdsCustomStatic.showAdsAndRedirect((Activity) mContext, intent, -1, true, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
