/*
 * Shows a list of local image file paths as thumbnails in a RecyclerView, loaded with Glide.
 * onCreateViewHolder delegates to createPhotoViewHolder and onBindViewHolder to bindPhoto, which
 * loads the image and sets a click handler. The click builds an intent for the photo picker's
 * PhotoPagerActivity, and the mode given at construction decides whether anything starts it.
 */
package com.caltedor.pinganmember.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.ProblemFeedActivity;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

public class PhotoAdapter
    extends RecyclerView.Adapter {

  private ArrayList<String> photoPaths ;

  private Context context;
  private LayoutInflater inflater;
  /**
   * Only 1 has an effect: it lets clicks inside a ProblemFeedActivity open the pager.
   */
  private int mode;

  public PhotoAdapter(Context context, ArrayList<String> photoPaths, int mode) {
    this.context = context;
    this.photoPaths = photoPaths;
    this.inflater = LayoutInflater.from(context);
    this.mode = mode;
  }

  @Override
  public int getItemCount() {
    return photoPaths.size();
  }




  public PhotoAdapter.PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
    // Inflated without a parent, so the root's XML layout attributes are ignored.
    final View itemView = inflater.inflate(R.layout.item_photo, null);
    return new PhotoViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindPhoto((PhotoAdapter.PhotoViewHolder) holder, position);


  }

  public void bindPhoto(PhotoAdapter.PhotoViewHolder holder, final int position) {

    // Each path is treated as a local file; Uri.fromFile turns it into a file URI for Glide.
    Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
    // Glide first shows a copy decoded at a tenth of the target size, the placeholder while
    // loading, and the broken-image icon if loading fails.
    Glide
        .with(context)
        .load(uri)
        .centerCrop()
        .thumbnail(0.1f)
        .placeholder(R.drawable.ic_photo_black_48dp)
        .error(R.drawable.ic_broken_image_black_48dp)
        .into(holder.imageView);

    holder.imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Intent intent = new Intent(context, PhotoPagerActivity.class);
        // The whole path list goes along with the tapped index and show_delete true, so the pager
        // opens on this photo and offers deletion.
        intent.putExtra("current_item", position);
        intent.putExtra("photos", photoPaths);
        intent.putExtra("show_delete", true);
        switch (mode) {
          case 1:
            // Started through the activity's own startActivityForPhotos so that activity receives
            // the result; with any other mode or context type the click starts nothing.
            if (context instanceof ProblemFeedActivity) {
              ((ProblemFeedActivity) context).startActivityForPhotos(intent);
            }
            break;
          default:
            break;
        }


      }
    });
  }

  public class PhotoViewHolder
      extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private View selectedView;

    public PhotoViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.iv_photo);
      selectedView = itemView.findViewById(R.id.v_selected);
      // The selection overlay from the item layout is hidden; this adapter only displays photos.
      selectedView.setVisibility(View.GONE);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createPhotoViewHolder(parent, viewType);
  }
}
