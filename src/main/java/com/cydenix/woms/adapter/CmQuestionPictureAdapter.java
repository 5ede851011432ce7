/*
 * Shows one list row per photo slot of a question. Each slot is a CMOrderMetadata whose answer
 * holds an image path and whose answer description holds the caption. A slot with no answer shows
 * only a camera button; a filled slot shows a thumbnail, a more menu and, on the last row, an add
 * button. Caption edits and deletions write straight into the list passed to the constructor,
 * which getResult hands back, and deletions of stored slots also go through CMOrderMetadataDAO.
 * Camera and add clicks cast the context to CmQuestionPictureActivity, so the adapter must be
 * created by that activity.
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
import com.cydenix.woms.activity.CmQuestionPictureActivity;
import com.cydenix.woms.activity.FullScreenViewActivity;
import com.cydenix.woms.bean.CMOrderMetadata;
import com.cydenix.woms.dao.CMOrderMetadataDAO;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.Constants;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class CmQuestionPictureAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static, so it is shared by every instance; the constructor sets it and getView fetches it
     * again if it is null.
     */
    private LayoutInflater inflater = null;
    private ArrayList<CMOrderMetadata> pictureList = null;
    /**
     * Holds the bitmap most recently decoded from a local file; each row that decodes one
     * overwrites it.
     */
    private Bitmap bmpPicture;
    private Context mContext;
    private UserSession userSession;
    /**
     * When true, every row is read-only: no camera, more or add buttons and a disabled caption
     * field.
     */
    boolean viewReport = false;
    private String pictureNew = null;
    /**
     * Shared by all caption watchers: onTextChanged stores the new text here and afterTextChanged
     * of the same watcher reads it right after.
     */
    String txtDesc = null;

    // Constructor
    public CmQuestionPictureAdapter(Activity act, ArrayList<CMOrderMetadata> pictureList2) {
        activity = act;
        mContext = act;
        pictureList = pictureList2;

        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        userSession = new UserSession(activity);
        // Level id "3" or the global Constants.VIEW_REPORT flag switches to read-only mode;
        // getKeyLevelId must return a non-null value for equals to be called on it.
        if(userSession.getKeyLevelId().equals("3") || Constants.VIEW_REPORT){
            viewReport = true;
        }

        notifyDataSetChanged();
    }

    /**
     * The list must be non-null; its size is the row count, so a slot list of one still shows one
     * row.
     */
    @Override
    public int getCount() {
        return pictureList.size();
    }

    @Override
    public Object getItem(int position) {
        return pictureList.get(position);
    }

    /**
     * The id is just the position, so ids shift when a slot is removed from the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one slot to a recycled or new row, sets visibility for the empty, filled and read-only
     * states, then attaches listeners that act on this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder1;
        CMOrderMetadata picture = pictureList.get(position);
        final ViewHolder holder;
        // A new row caches its child views in a ViewHolder stored as the tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            holder = new ViewHolder();;
            convertView = inflater.inflate(R.layout.list_cm_question_picture, null);

            holder.count          = (TextView)convertView.findViewById(R.id.count_pic);
            holder.camera         = (Button)convertView.findViewById(R.id.btnCamera);
            holder.more           = (Button)convertView.findViewById(R.id.btnMore);
            holder.picture        = (ImageView) convertView.findViewById(R.id.thumbnail_picture);
            holder.desc           = (EditText) convertView.findViewById(R.id.desc_picture);
            holder.add            = (Button)convertView.findViewById(R.id.btnAddMore);
            holder.error          = (TextView)convertView.findViewById(R.id.error_not_found);
            holder.loading        = (ProgressBar)convertView.findViewById(R.id.progressBar);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Records which slot the recycled holder now shows, so the caption watcher writes to the
        // right list entry.
        holder.ref = position;

        // Labels are 1-based: position 0 shows "Photo 1".
        holder.count.setText("Photo "+(position+1));
        Picasso.with(activity).cancelRequest(holder.picture);
        holder.error.setVisibility(View.GONE);
        holder.loading.setVisibility(View.GONE);
        // A non-null, non-empty answer means the slot already has a picture.
        if(picture.getAnswer()!=null && !picture.getAnswer().equals("")){
            holder.camera.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
            holder.picture.setVisibility(View.VISIBLE);

            // The add button appears only on the last row, or on the only row; for a list of 3,
            // row 2 shows it and rows 0 and 1 hide it.
            if(pictureList.size()>1){
                if((pictureList.size()-1)==position){
                    holder.add.setVisibility(View.VISIBLE);
                }else{
                    holder.add.setVisibility(View.GONE);
                }
            }else{
                holder.add.setVisibility(View.VISIBLE);
            }

            // Answers containing "assets" are server paths: the server's files address is added, spaces
            // become %20, and Picasso skips both network and memory caches so a replaced image is
            // fetched again.
            if(picture.getAnswer().contains("assets")){
                String imgPath = (APIClient.getFilesUrl() + picture.getAnswer()).replaceAll(" ","%20");
                // Final copies let the Picasso callback hide the spinner or show the error on this
                // row's views.
                final ProgressBar loading = holder.loading;
                final TextView error = holder.error;

                loading.setVisibility(View.VISIBLE);

                Picasso.with(activity).load(imgPath).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.picture,  new Callback() {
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
                // Any other answer is a local file path; a missing file shows the error text and
                // clears the bitmap so a recycled row does not keep a previous image.
                File fileImage = new File(picture.getAnswer());
                if (!fileImage.exists()) {
                    holder.error.setVisibility(View.VISIBLE);
                    holder.picture.setImageBitmap(null);
                } else {
                    // decodeFile reads the whole file with no sampling, so the bitmap has the
                    // image's full pixel size.
                    bmpPicture=BitmapFactory.decodeFile(picture.getAnswer());
                    holder.picture.setImageBitmap(bmpPicture);
                }
            }

        }else{
            holder.camera.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.GONE);
            holder.picture.setVisibility(View.GONE);
            holder.add.setVisibility(View.GONE);
        }

        // A null caption clears the field so a recycled row does not keep the text of the slot it
        // showed before.
        if(picture.getAnswerDesc()!=null){
            holder.desc.setText(picture.getAnswerDesc());
        }else{
            holder.desc.setText(null);
        }

        holder1 = holder;
        if (holder.watcher != null) {
            holder.desc.removeTextChangedListener(holder.watcher);
        }
        // Copies every caption edit into the slot at holder1.ref; an empty caption is stored as
        // null, not as an empty string.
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
                if(txtDesc.length()==0){
                    pictureList.get(holder1.ref).setAnswerDesc(null);
                }else{
                    pictureList.get(holder1.ref).setAnswerDesc(txtDesc);
                }
            }
        };
        holder.desc.addTextChangedListener(holder.watcher);

        // Applied after the state logic above, so read-only mode wins over it; the thumbnail stays
        // clickable for full-screen viewing.
        if(viewReport) {
            holder.camera.setVisibility(View.GONE);
            holder.more.setVisibility(View.GONE);
            holder.desc.setEnabled(false);
            holder.add.setVisibility(View.GONE);
        }

        // The activity opens the camera for this position and fills the slot with the result.
        holder.camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CmQuestionPictureActivity)mContext).cameraIntent(position);
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuMoreDialog(position);
            }
        });

        // Adding a slot is left to the activity, which owns the list.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CmQuestionPictureActivity)mContext).addPictureList();
            }
        });

        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullScreenImageView(position);
            }
        });

        return convertView;
    }

    /**
     * Opens a title-less transparent dialog with Retake and Delete actions for the slot at this
     * position.
     */
    public void showMenuMoreDialog(final int position){
        final Dialog cameraDialog = new Dialog(activity);
        cameraDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cameraDialog.setCancelable(false);
        cameraDialog.setContentView(R.layout.dialog_menu_more);
        cameraDialog.setCanceledOnTouchOutside(true);
        cameraDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout menuRetake = (LinearLayout) cameraDialog.findViewById(R.id.menuRetake);
        LinearLayout menuDelete = (LinearLayout) cameraDialog.findViewById(R.id.menuDelete);

        cameraDialog.getWindow().getAttributes().gravity = Gravity.CENTER ;
        // Retake reuses the camera flow for the same position, so the new picture replaces the old
        // one.
        menuRetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CmQuestionPictureActivity)mContext).cameraIntent(position);
                cameraDialog.dismiss();
            }
        });

        menuDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmation dialog comes before the delete; No closes both dialogs without
                // changes.
                new AlertDialog.Builder(activity)
                        .setTitle("Confirmation")
                        .setMessage("Are you sure you want to delete this picture?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                final CMOrderMetadataDAO cmOrderMetadataDAO;
                                // The path is read before the answer is cleared so the file can
                                // still be deleted at the end.
                                String imagePath = pictureList.get(position).getAnswer();

                                pictureList.get(position).setAnswer(null);
                                pictureList.get(position).setAnswerDesc(null);

                                // Only slots with a metadata id are in storage: with more than one
                                // slot the stored row is deleted; for the last slot the now-empty
                                // entry is saved instead, so the question keeps one blank record.
                                if(pictureList.get(position).getMetadataId()!=null) {
                                    cmOrderMetadataDAO = new CMOrderMetadataDAO(activity);
                                    if(pictureList.size()>1) {
                                        cmOrderMetadataDAO.deleteCMOrderByMetadataId(pictureList.get(position).getMetadataId());
                                    }else{
                                        cmOrderMetadataDAO.insertOrUpdateCMOrderMetadata(pictureList.get(position));
                                    }
                                }

                                // The list never drops below one slot; deleting the only picture
                                // leaves an empty slot that shows the camera button.
                                if(pictureList.size()>1) {
                                    pictureList.remove(position);
                                }

                                notifyDataSetChanged();
                                dialog.dismiss();
                                cameraDialog.dismiss();

                                // The local file is deleted after the list update; paths
                                // containing "assets/uploads" in any case are server images and
                                // are never deleted here.
                                if(imagePath!=null && !imagePath.toLowerCase().contains("assets/uploads")) {
                                    Util.deleteImage(activity,imagePath);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cameraDialog.dismiss();
                            }
                        }).setIcon(R.drawable.ic_delete_black_24dp)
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
     * Returns the same list the adapter edits, including captions and deletions.
     */
    public ArrayList<CMOrderMetadata> getResult(){
        return pictureList;
    }

    /**
     * Opens the full-screen viewer with every slot whose answer contains "jpg", in list order.
     * positionList keeps each entry's list index; for slots [jpg, empty, jpg] it is [0, 2].
     * imageSelected carries the tapped row's list position, not its index in the filtered lists.
     */
    private void showFullScreenImageView(final int position){
        boolean canDelete = true;
        if(viewReport){
            canDelete = false;
        }
        // "multiple" makes the viewer show a "Photo n of m" counter on each page.
        String tipe = "multiple";

        ArrayList<Integer> positionList = new ArrayList<Integer>();
        ArrayList<String> imagePathList = new ArrayList<String>();
        ArrayList<String> imageDescList = new ArrayList<String>();
        for (int i = 0; i < pictureList.size(); i++) {
            CMOrderMetadata metadata = pictureList.get(i);
            if(metadata.getAnswer() != null && metadata.getAnswer().contains("jpg")){
                positionList.add(i);
                imagePathList.add(metadata.getAnswer());
                imageDescList.add(metadata.getAnswerDesc());
            }
        }

        Intent i = new Intent(activity, FullScreenViewActivity.class);

        i.putExtra("tipe_image", tipe);
        i.putExtra("canDelete", canDelete);
        i.putExtra("imageSelected", position);
        i.putExtra("imagePosition",positionList);
        i.putExtra("imagePath",imagePathList);
        i.putExtra("imageDesc",imageDescList);
        // Request code 1; the host activity receives the viewer's result.
        activity.startActivityForResult(i, 1);
    }

    /**
     * Caches a row's child views, with ref holding the list position the row currently shows.
     */
    class ViewHolder{
        int ref;
        TextView count;
        TextView error;
        Button camera;
        Button more;
        Button add;
        ImageView picture;
        EditText desc;
        ProgressBar loading;
        TextWatcher watcher;
    }
}
