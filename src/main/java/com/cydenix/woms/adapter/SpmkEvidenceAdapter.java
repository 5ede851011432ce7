/*
 * Binds a list of SpmkDetail evidence entries to rows. Each row shows either an empty photo slot
 * with a camera button, or a thumbnail with a caption field, and lets the user capture, retake,
 * delete, enlarge or append photos. getView picks the row state from the evidence path. Paths
 * containing "assets" load over the network through Picasso, and other paths load as local files.
 * Caption edits are written straight back into the shared pictureList, which getResult hands back.
 * Camera, add and retake actions call into the hosting activity, which must be a
 * SpmkEvidenceActivity because mContext is cast to it.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.activity.FullScreenViewActivity;
import com.cydenix.woms.activity.SpmkEvidenceActivity;
import com.cydenix.woms.bean.SpmkDetail;
import com.cydenix.woms.dao.SpmkDetailDAO;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SpmkEvidenceAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Set once in the constructor. When true, every row becomes read-only and the full-screen
     * viewer is opened with deletion disabled.
     */
    boolean viewReport = false;

    private String pictureNew = null;
    /**
     * The caller's list is stored by reference. Caption edits and deletions made here change that
     * same list, and getResult returns it.
     */
    private ArrayList<SpmkDetail> pictureList = null;
    /**
     * Holds only the bitmap decoded most recently. Each row's ImageView keeps its own reference
     * after setImageBitmap.
     */
    private Bitmap bmpPicture;
    private Context mContext;
    private UserSession userSession;

    /**
     * Scratch text shared by every row's watcher. onTextChanged stores the new text and
     * afterTextChanged of the same edit reads it, so it only carries a value between those two
     * calls.
     */
    String txtDesc = null;

    public SpmkEvidenceAdapter(Activity a, ArrayList<SpmkDetail> pictureList) {
        activity = a;
        mContext = a;
        this.pictureList = pictureList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userSession = new UserSession(activity);
        // Only the level id "3" turns viewReport on. Any other value leaves the rows editable.
        if (!userSession.getKeyLevelId().equals("3")) {
        } else {
            viewReport = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictureList.size();
    }

    @Override
    public Object getItem(int position) {
        return pictureList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the delete dialog removes an entry.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final SpmkDetail picture = pictureList.get(position);
        // A fresh row inflates the layout and caches its views in a ViewHolder tag. A recycled row
        // reuses that tag instead of looking the views up again.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_cm_question_picture, null);
            holder.count = (TextView) view.findViewById(R.id.count_pic);
            holder.camera = (Button) view.findViewById(R.id.btnCamera);
            holder.more = (Button) view.findViewById(R.id.btnMore);
            holder.picture = (ImageView) view.findViewById(R.id.thumbnail_picture);
            holder.desc = (EditText) view.findViewById(R.id.desc_picture);
            holder.add = (Button) view.findViewById(R.id.btnAddMore);
            holder.error = (TextView) view.findViewById(R.id.error_not_found);
            holder.loading = (ProgressBar) view.findViewById(R.id.progressBar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Records which entry the row shows now. The caption watcher reads ref, so it writes to
        // the current entry even after the row is recycled.
        holder.ref = position;
        // The label is one-based: position 0 shows "Photo 1".
        holder.count.setText("Photo " + (position + 1));
        // Reset on every bind because a recycled row may still show the error or spinner state of
        // the entry it displayed before.
        holder.error.setVisibility(View.GONE);
        holder.loading.setVisibility(View.GONE);

        // A non-empty evidence path means a photo is attached. The camera button is hidden, and
        // the more menu and thumbnail are shown.
        if (picture.getEvidence() != null && !picture.getEvidence().equals("")) {
            holder.camera.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
            holder.picture.setVisibility(View.VISIBLE);
            // Only the last row shows the add button. For example, with three entries only
            // position 2 shows it, and a single filled entry always shows it.
            if (pictureList.size() > 1) {
                if ((pictureList.size() - 1) == position) {
                    holder.add.setVisibility(View.VISIBLE);
                } else {
                    holder.add.setVisibility(View.GONE);
                }
            } else {
                holder.add.setVisibility(View.VISIBLE);
            }
            // These paths are appended to APIClient.getFilesUrl() with spaces encoded. For
            // example, "assets/a b.jpg" becomes the base URL followed by "assets/a%20b.jpg".
            if (picture.getEvidence().contains("assets")) {
                String imgPath = APIClient.getFilesUrl() + picture.getEvidence();
                imgPath = imgPath.replaceAll(" ", "%20");
                holder.loading.setVisibility(View.VISIBLE);
                final ProgressBar loading = holder.loading;
                final TextView error = holder.error;

                // Both Picasso caches are disabled, so each bind fetches the image from the
                // network instead of reusing a stored copy.
                Picasso.with(activity)
                        .load(imgPath)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(holder.picture, new Callback() {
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
            } else {
                // Any other path is read as a local file. A missing file shows the error text and
                // clears the thumbnail, so a recycled row does not keep an old image.
                File fileImage = new File(picture.getEvidence());

                if (!fileImage.exists()) {
                    holder.error.setVisibility(View.VISIBLE);
                    holder.picture.setImageBitmap(null);
                } else {
                    // Decodes the whole file on each bind of this row.
                    bmpPicture = BitmapFactory.decodeFile(picture.getEvidence());
                    holder.picture.setImageBitmap(bmpPicture);
                }
            }

        } else {
            // An empty slot shows only the camera button, with no add button.
            holder.camera.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.GONE);
            holder.picture.setVisibility(View.GONE);
            holder.add.setVisibility(View.GONE);
        }

        // The watcher from the previous bind is removed first. Otherwise watchers would pile up on
        // the same EditText and the setText below would fire all of them.
        if (holder.watcher != null) {
            holder.desc.removeTextChangedListener(holder.watcher);
        }
        // setText(null) clears the field for entries that have no caption.
        if (picture.getDesc() != null) {
            holder.desc.setText(picture.getDesc());
        } else {
            holder.desc.setText(null);
        }
        final ViewHolder holder1 = holder;
        // A new watcher is attached only after the text is set, so filling the field during
        // binding is not taken as an edit.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtDesc = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty caption is stored as null rather than "".
                if (txtDesc.length() == 0) {
                    pictureList.get(holder1.ref).setDesc(null);
                } else {
                    pictureList.get(holder1.ref).setDesc(txtDesc);
                }
            }
        };
        holder.desc.addTextChangedListener(holder.watcher);

        // Applied after the branches above so it overrides their visibility. The thumbnail stays
        // clickable, so the full-screen view still opens.
        if (viewReport) {
            holder.camera.setVisibility(View.GONE);
            holder.more.setVisibility(View.GONE);
            holder.desc.setEnabled(false);
            holder.add.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so they capture the row's current position.
        holder.camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SpmkEvidenceActivity) mContext).cameraIntent(position);
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuMoreDialog(position);
            }
        });

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SpmkEvidenceActivity) mContext).addPictureList();
            }
        });

        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullScreenImageView(position);
            }
        });

        return view;
    }

    /**
     * Gathers every entry whose evidence path contains "jpg" into three parallel lists, with
     * positionList holding each one's adapter index. imageSelected is the adapter position, not an
     * index into those lists. The result arrives in the activity under request code 1.
     */
    private void showFullScreenImageView(int position) {
        boolean canDelete = true;
        if (viewReport) {
            canDelete = false;
        }

        ArrayList<Integer> positionList = new ArrayList<>();
        ArrayList<String> imagePathList = new ArrayList<>();
        ArrayList<String> imageDescList = new ArrayList<>();

        for (int i = 0; i < pictureList.size(); i++){
            SpmkDetail metadata = pictureList.get(i);

            if (metadata.getEvidence() != null && metadata.getEvidence().contains("jpg")){
                positionList.add(i);
                imagePathList.add(metadata.getEvidence());
                imageDescList.add(metadata.getDesc());
            }
        }

        Intent i = new Intent(activity, FullScreenViewActivity.class);
        i.putExtra("tipe_image","multiple");
        i.putExtra("canDelete",canDelete);
        i.putExtra("imageSelected", position);
        i.putExtra("imagePosition", positionList);
        i.putExtra("imagePath", imagePathList);
        i.putExtra("imageDesc", imageDescList);
        activity.startActivityForResult(i, 1);
    }

    public void showMenuMoreDialog(final int position) {
        final Dialog cameraDialog = new Dialog(activity);
        cameraDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cameraDialog.setCancelable(false);
        cameraDialog.setContentView(R.layout.dialog_menu_more);
        cameraDialog.setCanceledOnTouchOutside(true);
        cameraDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout menuRetake = (LinearLayout) cameraDialog.findViewById(R.id.menuRetake);
        LinearLayout menuDelete = (LinearLayout) cameraDialog.findViewById(R.id.menuDelete);
        cameraDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        menuRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SpmkEvidenceActivity) mContext).cameraIntent(position);
                cameraDialog.dismiss();
            }
        });

        menuDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("Confirmation")
                        .setMessage("Are you sure you want to delete this picture?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The path is read before the entry is cleared, so the file can
                                // still be deleted at the end.
                                String imagePath = pictureList.get(position).getEvidence();
                                    // Only entries with a non-null SpmkTtNo have their stored
                                    // record deleted through SpmkDetailDAO, matched by evidence
                                    // path.
                                    if (pictureList.get(position).getSpmkTtNo() != null){
                                        SpmkDetailDAO spmkDetailDAO = new SpmkDetailDAO(activity);
                                        spmkDetailDAO
                                                .deleteByEvidence(pictureList
                                                        .get(position)
                                                        .getEvidence());
                                    }
                                    pictureList.get(position).setEvidence(null);
                                    pictureList.get(position).setDesc(null);
                                    // The last remaining entry is kept as a blank slot, so the
                                    // list never becomes empty. For example, deleting from a
                                    // one-entry list leaves one empty row showing the camera
                                    // button.
                                    if (pictureList.size() > 1){
                                        pictureList.remove(position);
                                    }
                                    notifyDataSetChanged();
                                dialog.dismiss();
                                cameraDialog.dismiss();

                                // Paths containing "assets/uploads", in any letter case, are not
                                // passed to Util.deleteImage. Every other non-null path is.
                                if (imagePath != null && !imagePath.toLowerCase().contains("assets/uploads")){
                                    Util.deleteImage(activity, imagePath);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cameraDialog.dismiss();
                            }
                        })
                        .setIcon(R.drawable.ic_delete_black_24dp)
                        .show();
            }
        });
        cameraDialog.show();
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    /**
     * Returns the list given to the constructor, including caption edits and deletions.
     */
    public ArrayList<SpmkDetail> getResult() {
        return pictureList;
    }

    /**
     * ref and watcher are per-row state that getView refreshes on every bind. The other fields are
     * cached views.
     */
    class ViewHolder {
        TextView count;
        Button camera;
        Button more;
        ImageView picture;
        EditText desc;
        Button add;
        TextView error;
        ProgressBar loading;
        int ref;
        TextWatcher watcher;
    }
}
