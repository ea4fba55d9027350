/*
 * Binds a list of WallPaper items to grid cells, each showing a thumbnail and, for items with a
 * video path, a play marker. A tap checks the network first. For a still image it then packs the
 * item into an Intent for SetImg and hands that to AdsCustomStatic.showAdsAndRedirect. A tap on a
 * video item does nothing more.
 */
package com.app.WonderfullWall.Ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.WonderfullWall.AdsModule.AdsCustomStatic;
import com.app.WonderfullWall.Model.WallPaper;
import com.app.WonderfullWall.Ui.SetImg;
import com.app.WonderfullWall.Utils.Common;
import com.rap.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public class GridViewImgAdapter extends RecyclerView.Adapter<GridViewImgAdapter.ViewHolder>{

    private static final String TAG = "CategoryAdapter";

    private List<WallPaper> mDataList = new ArrayList<>();
    /**
     * Used for image loading, network checks and toasts, and cast to Activity when a cell is
     * tapped, so taps need an Activity here.
     */
    private Context mContext;

    public GridViewImgAdapter(Context context, List<WallPaper> mDataList) {
        // The caller's list is kept by reference, not copied, and getItemCount and binding read it
        // directly.
        mContext = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.grid_istitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Log.d(TAG, "onBindViewHolder: called.");
             WallPaper imgPkg=mDataList.get(position);
             // Final so the click listener can capture it; the same value decides both the play
             // marker and whether a tap opens SetImg.
             final String videoPath = imgPkg.getVideoPath();

             if (!Common.isEmpty(videoPath)){
                 holder.ivPlay.setVisibility(View.VISIBLE);
             }else {
                 // Set on every bind because holders are recycled: a holder last bound to a video
                 // item would otherwise keep its marker. INVISIBLE rather than GONE keeps the
                 // marker's space in the layout.
                 holder.ivPlay.setVisibility(View.INVISIBLE);
             }

             String url=imgPkg.getImgPathThumbnailWebp();
        Common.loadImage(mContext, 0,url , holder.image);
             // A fresh listener per bind replaces the one from the holder's previous item, so the
             // captured item and path always match this position.
             holder.itemView.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     if (!Common.isNetworkAvailable(mContext)){
                         Toast.makeText(mContext, "Internet not available", Toast.LENGTH_SHORT).show();
                         return;
                     }

                     // Only still images open the set-wallpaper screen
                     if (Common.isEmpty(videoPath)){
                         Bundle bundle = new Bundle();
                         bundle.putSerializable("imagepkg", imgPkg);
                         Intent intent=new Intent(mContext, SetImg.class);
                         intent.putExtras(bundle);
                         AdsCustomStatic.showAdsAndRedirect((Activity)mContext, intent, -1, true, false);
                     }

                 }
             });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Caches the two child views once per inflated cell, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
         ImageView image;
         View ivPlay;
        public ViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.imgview1);
            ivPlay= itemView.findViewById(R.id.ivPlay);
        }
    }
}
