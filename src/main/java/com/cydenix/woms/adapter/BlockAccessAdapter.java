/*
 * Backs a list of block-access photo rows, each bound to one BlockAccess entry in a list shared
 * with the calling activity and handed back by getResult. getView shows either a camera button,
 * when there is no evidence yet, or a thumbnail loaded from the server or from a local file. It
 * keeps the entry's remark in step with the row's text field through a per-holder TextWatcher.
 * Camera and retake taps call cameraIntent on BlockAccessActivity, so the adapter's activity must
 * be one. Delete removes the database row, clears or drops the entry, and deletes the image on the
 * server or on the device.
 */
package com.cydenix.woms.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.activity.BlockAccessActivity;
import com.cydenix.woms.activity.FullScreenViewActivity;
import com.cydenix.woms.bean.BlockAccess;
import com.cydenix.woms.dao.BlockAccessDAO;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class BlockAccessAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    private UserSession userSession;
    /**
     * When true, rows are read-only: the camera and more buttons are hidden, the remark field is
     * disabled, and the full-screen viewer opens without delete.
     */
    public boolean viewReport = false;
    private ArrayList<BlockAccess> pictureList = null;
    private Context mContext;
    private String pictureNew = null;
    private Bitmap bmpPicture;
    /**
     * Text of the latest edit in any row, shared by every row's watcher; afterTextChanged reads it
     * right after onTextChanged has set it.
     */
    String txtDesc = null;

    public BlockAccessAdapter(Activity a, ArrayList<BlockAccess> listPic, boolean isBlockAccess) {
        activity    = a;
        mContext    = a;
        pictureList = listPic;

        inflater    = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userSession = new UserSession(activity);

        // Report mode turns on when the session level id is "3" or the caller passes isBlockAccess
        // true; getKeyLevelId must not return null, since equals is called on its result.
        if(userSession.getKeyLevelId().equals("3") || isBlockAccess)
            viewReport = true;

        notifyDataSetChanged();
    }

    public int getCount() {
        return pictureList.size();
    }

    public Object getItem(int position) {
        return pictureList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(inflater == null) inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final BlockAccess blockAccess = pictureList.get(position);

        // Child views are looked up only when a new row is inflated; a recycled row reuses the
        // holder stored in its tag, so everything below must reset state left by the previous
        // position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_block_access, null);

            holder.count    = (TextView) convertView.findViewById(R.id.count_pic);
            holder.camera   = (Button) convertView.findViewById(R.id.btnCamera);
            holder.more     = (Button) convertView.findViewById(R.id.btnMore);
            holder.picture  = (ImageView) convertView.findViewById(R.id.thumbnail_picture);
            holder.desc     = (EditText) convertView.findViewById(R.id.desc_picture);
            holder.error    = (TextView) convertView.findViewById(R.id.error_not_found);
            holder.loading  = (ProgressBar) convertView.findViewById(R.id.progressBar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Loop Ref
        holder.ref = position;
        // Labels are one-based: position 0 shows "Photo 1".
        holder.count.setText("Photo " + (position+1));
        holder.error.setVisibility(View.GONE);

        // A null evidence path means no photo yet, so only the camera button shows; otherwise the
        // thumbnail and the more menu show instead.
        if(blockAccess.getEvidence() == null) {
            holder.camera.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.GONE);
            holder.picture.setVisibility(View.GONE);
        } else {
            holder.camera.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
            holder.picture.setVisibility(View.VISIBLE);

            // Paths containing "assets" are treated as server files: the files URL is prepended
            // and every space becomes %20, so "assets/a b.jpg" is requested as the files URL
            // followed by "assets/a%20b.jpg".
            if(blockAccess.getEvidence().contains("assets")) {
                String imgPath = APIClient.getFilesUrl() + blockAccess.getEvidence();
                imgPath = imgPath.replaceAll(" ", "%20");

                final ProgressBar loading = holder.loading;
                final TextView error = holder.error;

                holder.loading.setVisibility(View.VISIBLE);
                // Both the network and memory caches are bypassed, so an image replaced at the
                // same path is fetched again. The spinner and error views are captured as finals
                // because the callback runs later; it hides the spinner and, on failure, shows the
                // error label.
                Picasso.with(activity)
                        .load(imgPath)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(holder.picture, new Callback() {
                            @Override
                            public void onSuccess() { loading.setVisibility(View.GONE); }
                            @Override
                            public void onError() {
                                loading.setVisibility(View.GONE);
                                error.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                // Any other path is read as a local file; a missing file shows the error label and
                // clears any bitmap left over from a recycled row.
                File fileImage = new File(blockAccess.getEvidence());
                if (!fileImage.exists()) {
                    holder.error.setVisibility(View.VISIBLE);
                    holder.picture.setImageBitmap(null);
                } else {

                    bmpPicture = BitmapFactory.decodeFile(blockAccess.getEvidence());
                    holder.picture.setImageBitmap(bmpPicture);
                }
            }
        }

        // Setting the text fires the watcher still attached from the previous bind. Because ref
        // already holds the new position, that watcher only writes this row's own remark back,
        // with empty text stored as null.
        if(blockAccess.getRemark() != null)
            holder.desc.setText(blockAccess.getRemark());
        else
            holder.desc.setText(null);

        final ViewHolder finalHolder = holder;
        // The old watcher is detached before a new one is added, so a recycled field never drives
        // several listeners at once.
        if (holder.watcher != null) holder.desc.removeTextChangedListener(holder.watcher);
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtDesc = s.toString();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is stored as a null remark. The entry is looked up through holder.ref
                // rather than the captured position, so edits go to whichever row the view is
                // currently showing.
                if(txtDesc.length() == 0) {
                    BlockAccess blockAccess = pictureList.get(finalHolder.ref);
                    blockAccess.setRemark(null);
                } else {
                    BlockAccess blockAccess = pictureList.get(finalHolder.ref);
                    blockAccess.setRemark(txtDesc);
                }
            }
        };
        holder.desc.addTextChangedListener(holder.watcher);

        // Asks the activity to capture a photo for this position; the cast fails unless the
        // adapter was built with a BlockAccessActivity.
        holder.camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BlockAccessActivity) mContext).cameraIntent(position);
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { showMenuMoreDialog(position); }
        });

        // This comes after the visibility choices above, so report mode overrides them for every
        // row.
        if(viewReport) {
            holder.camera.setVisibility(View.GONE);
            holder.more.setVisibility(View.GONE);
            holder.desc.setEnabled(false);
        }

        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullScreenImageView(position);
            }
        });

        return convertView;
    }

    /**
     * Opens the full-screen viewer with each entry whose evidence path contains "jpg".
     * imagePosition holds their indexes in this list, so photos at 0 and 2 give [0, 2], while
     * imageSelected is the tapped adapter position. Deleting is allowed unless report mode is on,
     * and the result comes back to the activity under request code 1.
     */
    private void showFullScreenImageView(int position) {
        boolean canDelete = true;
        if(viewReport) canDelete = false;

        ArrayList<Integer> imagePosition    = new ArrayList<>();
        ArrayList<String> imagePath = new ArrayList<>();
        ArrayList<String> imageDesc = new ArrayList<>();

        for(int i=0; i < pictureList.size(); i++) {
            BlockAccess entity = pictureList.get(i);

            if(entity.getEvidence() != null) {
                if(entity.getEvidence().contains("jpg")) {
                    imagePosition.add(i);
                    imagePath.add(entity.getEvidence());
                    imageDesc.add(entity.getRemark());
                }
            }
        }

        Intent i = new Intent(activity, FullScreenViewActivity.class);
        i.putExtra("tipe_image", "multiple");
        i.putExtra("canDelete", canDelete);
        i.putExtra("imageSelected", position);
        i.putExtra("imagePosition", imagePosition);
        i.putExtra("imagePath", imagePath);
        i.putExtra("imageDesc", imageDesc);
        activity.startActivityForResult(i, 1);
    }

    /**
     * Shows a centred, untitled menu with retake and delete options. Retake calls cameraIntent for
     * the same position; delete asks for confirmation first.
     */
    public void showMenuMoreDialog(final int position) {
        final Dialog cameraDialog = new Dialog(activity);
        cameraDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cameraDialog.setCancelable(false);
        cameraDialog.setContentView(R.layout.dialog_menu_more);
        cameraDialog.setCanceledOnTouchOutside(true);
        cameraDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout menuRetake, menuDelete;
        menuRetake = (LinearLayout) cameraDialog.findViewById(R.id.menuRetake);
        menuDelete = (LinearLayout) cameraDialog.findViewById(R.id.menuDelete);

        WindowManager.LayoutParams windowLayout = cameraDialog.getWindow().getAttributes();
        windowLayout.gravity = Gravity.CENTER;

        menuRetake.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((BlockAccessActivity) mContext).cameraIntent(position);
                cameraDialog.dismiss();
            }
        });

        menuDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("Confirmation")
                        .setMessage("Are you sure you want to delete pictures?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The path is read before the entry is cleared, so the file can
                                // still be deleted at the end.
                                String imagePath = pictureList.get(position).getEvidence();

                                // DELETE BLOCK ACCESS FROM DATABASE
                                BlockAccessDAO blockAccessDAO = new BlockAccessDAO(activity);
                                // The database row is matched by its evidence path.
                                blockAccessDAO.deleteBlockAccessByEvidence(pictureList.get(position).getEvidence());

                                // CLEAR PICTURE AND REMARK
                                pictureList.get(position).setEvidence(null);
                                // The entry is cleared first because a sole remaining entry is
                                // kept rather than removed. The list then still shows one empty
                                // row with a camera button; with more entries the item is removed
                                // and later rows shift up by one.
                                pictureList.get(position).setRemark(null);

                                // REMOVE ITEM FROM LIST
                                if (pictureList.size() > 1)
                                    pictureList.remove(position);

                                notifyDataSetChanged();
                                dialog.dismiss();
                                cameraDialog.dismiss();

                                // DELETE IMAGE FROM PATH
                                if(imagePath != null) {
                                    // Paths containing "assets/uploads", in any letter case, are
                                    // deleted on the server through the activity; all other paths
                                    // go to Util.deleteImage.
                                    if(imagePath.toLowerCase().contains("assets/uploads")) {
                                        ((BlockAccessActivity)mContext).deleteImageServer(imagePath);
                                    } else {
                                        Util.deleteImage(activity, imagePath);
                                    }
                                }
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cameraDialog.dismiss();
                    }
                }).setIcon(R.drawable.ic_delete_black_24dp).show();
            }
        });
        cameraDialog.show();
    }

    @Override
    public void notifyDataSetChanged() { super.notifyDataSetChanged(); }

    /**
     * Returns the same list the adapter edits, including typed remarks and deletions.
     */
    public ArrayList<BlockAccess> getResult() { return pictureList; }

    /**
     * Holds one row's child views, plus ref, the position currently bound, and watcher, the
     * listener to detach on the next bind.
     */
    class ViewHolder {
        Button camera, more;
        EditText desc;
        TextView count;
        TextView error;
        ImageView picture;
        ProgressBar loading;
        TextWatcher watcher;
        int ref;
    }
}
