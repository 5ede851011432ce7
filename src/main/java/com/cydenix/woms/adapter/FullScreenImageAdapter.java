/*
 * Serves the pages of FullScreenViewActivity, one per image path, each with a caption, an optional
 * counter, and close and remove buttons. canDelete and tipeImage are copied from static fields of
 * FullScreenViewActivity, so those must be set before the adapter is built. Tapping an image calls
 * the activity's updateView. Remove calls finishAndDelete with the image's index in the caller's
 * list, taken from positionList.
 */
package com.cydenix.woms.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.activity.FullScreenViewActivity;
import com.cydenix.woms.customs.TouchImageView;
import com.cydenix.woms.rest.APIClient;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    /**
     * Reassigned on every instantiateItem call, so they point at the page built most recently; the
     * listeners and callbacks depend on the captured position and locals instead.
     */
    Button btnClose, btnRemove;
    RelativeLayout layoutTop, layoutBottom;
    TouchImageView imgDisplay;
    TextView imgDesc;
    TextView imgCount;
    TextView error;
    ProgressBar loading;

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<String> imagePathList;
    private ArrayList<String> imageDescList;
    /**
     * Maps a page index to the entry's index in the caller's list; the three lists are read by the
     * same page index, so they must have equal lengths.
     */
    private ArrayList<Integer> positionList;
    private String tipeImage;
    private boolean canDelete;
    private Picasso picasso;


    // constructor
    public FullScreenImageAdapter(Activity activity,
                                  ArrayList<Integer> positionList,
                                  ArrayList<String> imagePathList,
                                  ArrayList<String> imageDescList) {
        this.activity = activity;
        this.imagePathList = imagePathList;
        this.imageDescList = imageDescList;
        this.positionList = positionList;

        // Initialize global variable
        this.canDelete = FullScreenViewActivity.canDelete;
        this.tipeImage = FullScreenViewActivity.tipeImage;
    }

    @Override
    public int getCount() {
        // Only the path list sets the page count; the caption and position lists must be at least
        // as long.
        return this.imagePathList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its inflated root, which must be a RelativeLayout for this cast.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);
        viewLayout.setTag(String.valueOf(position));
        layoutTop = (RelativeLayout) viewLayout.findViewById(R.id.layoutTop);
        layoutBottom = (RelativeLayout) viewLayout.findViewById(R.id.layoutBottom);
        imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        loading = (ProgressBar)viewLayout.findViewById(R.id.progressBar);
        btnClose = (Button) viewLayout.findViewById(R.id.btn_close);
        btnRemove = (Button) viewLayout.findViewById(R.id.btn_remove);
        imgDesc   = (TextView)viewLayout.findViewById(R.id.image_desc);
        imgCount = (TextView)viewLayout.findViewById(R.id.image_count);
        error = (TextView)viewLayout.findViewById(R.id.error_not_found);

        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((FullScreenViewActivity)activity).updateView();
            }
        });

        // "single" hides the counter; otherwise it is 1-based, so page 1 of 3 reads "Photo 2 of
        // 3".
        if(tipeImage.equals("single")){
            imgCount.setVisibility(View.GONE);
        }else{
            imgCount.setVisibility(View.VISIBLE);
            imgCount.setText("Photo "+(position+1)+" of "+imagePathList.size());
        }
        imgDesc.setText(imageDescList.get(position));

        final String imagePath  = imagePathList.get(position);
        // Paths containing "assets" load from the server's files address with spaces encoded; pages
        // share one logging Picasso instance, built on first use, which prints load failures, and no cache policy
        // is set here.
        if(imagePath.contains("assets")){
            String imgPath = (APIClient.getFilesUrl() + imagePath).replaceAll(" ","%20");
            loading.setVisibility(View.VISIBLE);
            // These locals shadow the fields, so the callback updates this page's views even after
            // later pages reassign the fields.
            final ProgressBar loading = this.loading;
            final TextView error = this.error;

            if (picasso == null) picasso = new Picasso.Builder(activity).loggingEnabled(true).listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    exception.printStackTrace();
                }
            }).build();


            picasso.load(imgPath).into(imgDisplay,  new Callback() {
                @Override
                public void onSuccess() {
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loading.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                }
            });
        }else{
            // Local files are decoded at full size as ARGB_8888; a missing file shows the error
            // text, and a decode exception is printed and leaves the image empty.
            File fileImage = new File(imagePath);
            if (!fileImage.exists()) {
                this.error.setVisibility(View.VISIBLE);
            } else {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    imgDisplay.setImageBitmap(bitmap);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               activity.finish();
            }
        });
        // Sends the entry's original index, not the page index: with positionList [0, 2], page 1
        // reports 2.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FullScreenViewActivity)activity).finishAndDelete(positionList.get(position));
            }
        });

        // Validate image can delete or not
        if (!this.canDelete) {
            // Hidden for pages built while canDelete is false, which happens in the list's
            // read-only mode.
            btnRemove.setVisibility(View.GONE);
        }

        ((ViewPager) container).addView(viewLayout);

        // The root view is the page key that isViewFromObject compares against.
        return viewLayout;
    }

    /**
     * Removes the page root that instantiateItem added.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    /**
     * POSITION_NONE makes the ViewPager rebuild every page after notifyDataSetChanged, so pages
     * always reflect the current lists.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
