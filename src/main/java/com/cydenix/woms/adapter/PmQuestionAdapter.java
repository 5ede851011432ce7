/*
 * Shows a checklist of questions as list rows and collects their answers. Each row gets a picture,
 * text, spinner or radio layout based on the question's answer type id, and its widgets write the
 * user's input back into a shared list of PMOrderMetadata answers. getView pairs a question with
 * its answer in one of two ways. When both lists have the same size it pairs them by position;
 * otherwise it searches by question-answer mapping id, and if nothing matches it creates a new
 * answer stamped with the order id and coordinates from the activity's intent. Each position is
 * its own view type, so a row is built once and later returned as it is. Inputs are read-only when
 * the session level id is not "1" or the status is "4" or "5", and tapping a thumbnail opens every
 * image answer in a full-screen gallery.
 */
package com.cydenix.woms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.activity.FullScreenViewActivity;
import com.cydenix.woms.activity.PmQuestionActivity;
import com.cydenix.woms.bean.AnswerCombo;
import com.cydenix.woms.bean.PMOrderMetadata;
import com.cydenix.woms.bean.QuestionAnswerJoinMasterQuestion;
import com.cydenix.woms.dao.QuestionAnswerComboDAO;
import com.cydenix.woms.rest.APIClient;
import com.cydenix.woms.utility.UserSession;
import com.cydenix.woms.utility.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends the raw ArrayAdapter and hands it the answer list as its backing list. Count and item
 * lookups are overridden to follow the question list, so the list shows one row per question even
 * while the answer list is shorter or ordered differently.
 */
public class PmQuestionAdapter extends ArrayAdapter {
    /**
     * Set in the constructor and recreated in getView if it is ever null, so each inflate call
     * below has an inflater.
     */
    private LayoutInflater inflater = null;
    /**
     * Rows to draw, in display order. Consecutive entries with the same question id are drawn as
     * one visual block under a single description.
     */
    private ArrayList<QuestionAnswerJoinMasterQuestion> questionList;
    /**
     * The empty list here is replaced in the constructor by the caller's list. From then on this
     * adapter, its superclass and the caller all share one list object, which the row listeners
     * edit in place.
     */
    private ArrayList<PMOrderMetadata> answerList = new ArrayList<>();
    private Activity activity;
    /**
     * Holds the same object as activity. It is used only for the instanceof test before calling
     * cameraIntent on PmQuestionActivity.
     */
    private Context mContext;
    /**
     * One holder instance is shared by every row. Each build overwrites its fields with the new
     * row's widgets and tags that row with this same object. Code that must keep a given row's
     * widget therefore copies it into a local first, as the Picasso callbacks do with the progress
     * bar.
     */
    ViewHolder holder = new ViewHolder();
    /**
     * Scratch field reused across rows: the image path of the picture row built most recently.
     */
    private String pathPicture;
    /**
     * Scratch field reused across rows: the thumbnail most recently decoded from a local file. A
     * later row's decode replaces it.
     */
    private Bitmap bmpPicture;
    /**
     * Rebuilt on every getView call. showFullScreenImageView reads it too, and it is always set by
     * then, because that method is reached only from a thumbnail listener created in getView.
     */
    private UserSession userSession;
    /**
     * Read once from the activity's intent extras and copied into every answer this adapter
     * creates for a question that has none. A missing extra leaves the value null.
     */
    private String pmOrderId, latitude, longitude;
    private String tenantId = null;
    /**
     * When this is "4" or "5", every input is disabled and deleting images in the full-screen view
     * is refused. When it is null, only the session level decides whether rows are editable.
     */
    private String statusPM = null;

    /**
     * Requires the activity's launching intent to carry an extras bundle, because getExtras() is
     * dereferenced without a check. The answer list goes both to the superclass and to answerList,
     * so edits through either reach the same list. tenantID is only stored.
     */
    public PmQuestionAdapter(Activity context, ArrayList<QuestionAnswerJoinMasterQuestion> resource, ArrayList<PMOrderMetadata> resourceAnswer, String tenantID, String statusPm) {
        super(context, 0, resourceAnswer);
        this.mContext = context;
        this.activity = context;
        this.questionList = resource;
        this.answerList = resourceAnswer;
        this.statusPM = statusPm;
        pmOrderId = activity.getIntent().getExtras().getString("order_id");
        latitude = activity.getIntent().getExtras().getString("latitude");
        longitude = activity.getIntent().getExtras().getString("longitude");
        this.tenantId = tenantID;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Gives each position its own view type, so ListView hands a recycled row back only to the
     * position it was built for. That is why getView can return a recycled row without rebinding
     * it. ListView needs at least one type, hence the floor: 12 questions give 12 types and an
     * empty list gives 1.
     */
    @Override
    public int getViewTypeCount() {
        return getCount() >= 1 ? getCount() : 1;
    }

    /**
     * Works with getViewTypeCount: the type equals the position, so types run from 0 to getCount()
     * minus 1, inside the range the framework accepts.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Counts questions, not answers, so a row exists for every question whether or not an answer
     * is stored for it yet. A null question list yields an empty list rather than an exception.
     */
    @Override
    public int getCount() {
        return questionList == null ? 0 : questionList.size();
    }

    /**
     * Returns the question at that position, not the answer that the ArrayAdapter default would
     * return from its backing list.
     */
    @Override
    public Object getItem(int position) {
        return questionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a row only when no view is passed in. Because each position is its own view type, a
     * passed-in view is this position's earlier row, with its widgets, text and listeners intact.
     * Otherwise the answer type id picks the layout and the answer list supplies the bound value.
     * Every listener captures the row's answer object and its slot, so later edits reach
     * answerList without going through getView again.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Guards every inflate call below against a null inflater, in case the field was cleared
        // after construction.
        if (inflater == null) inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Applied on each bind, so the soft keyboard stays hidden when the list appears, even
        // though text rows contain EditText fields.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final QuestionAnswerJoinMasterQuestion question = questionList.get(position);
        // Rebuilt per call so the level id checks below read the current session.
        userSession = new UserSession(activity);

        if (view == null) {
            // Without an answer type id no input layout can be chosen. The row gets the error
            // layout and takes no answer.
            if(question.getAnswerTypeId() == null){
                view = inflater.inflate(R.layout.list_pm_question_error, null);
            } else {
                // Unequal sizes mean answers cannot be paired by position. Example: 5 questions
                // and 3 stored answers trigger a linear search that takes the first answer whose
                // mapping id equals the question's. Equal sizes skip the search and use the answer
                // at the same index.
                if(answerList.size() != questionList.size()){
                    boolean foundAnswer = false;
                    int foundAnswerIndex = 0;
                    for(int i=0; i<answerList.size(); i++){
                        if(question.getQuestionAnswerMappingId().equals(answerList.get(i).getQuestionAnswerMappingId())){
                            foundAnswer = true;
                            foundAnswerIndex = i;
                            break;
                        }
                    }

                    // A match binds the stored answer and writes edits back at its index. No match
                    // falls through to the branch that builds a fresh answer for this question.
                    if(foundAnswer){
                        if(!question.getQuestionAnswerMappingId().equals(answerList.get(foundAnswerIndex).getQuestionAnswerMappingId())){
                            view = inflater.inflate(R.layout.list_pm_question_error, null);
                        } else {
                            // These final copies let the listeners created below keep this row's
                            // answer object and its slot in answerList after getView returns.
                            final PMOrderMetadata answer = answerList.get(foundAnswerIndex);
                            final int answerIndex = foundAnswerIndex;
                            // Answer type "2" uses the picture layout. The row shows either a
                            // 60x60 thumbnail of the stored image or a camera button, never both.
                            if (question.getAnswerTypeId().equals("2")) {
                                view = inflater.inflate(R.layout.list_pm_question_picture, null);
                                holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                                holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                                holder.warning = view.findViewById(R.id.tower_check);
                                holder.description = (TextView) view.findViewById(R.id.question_desc);
                                holder.btnCamera = (Button) view.findViewById(R.id.btn_camera);
                                holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail_picture);
                                holder.layoutPic = (RelativeLayout) view.findViewById(R.id.layout_pic);
                                holder.loading = (ProgressBar) view.findViewById(R.id.progressBar);

                                // Change text color to red if mandatory question
                                if (question.getMandatory().equals("Yes")) {
                                    // The test compares case-sensitively with "Yes", so any other
                                    // value, including null-free variants such as "yes", keeps the
                                    // layout's default colour and weight.
                                    holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                    holder.description.setTypeface(null, Typeface.BOLD);
                                }

                                // Consecutive rows that share a question id are drawn as one
                                // block. With ids A, A, B: row 0 shows the description and hides
                                // its bottom separator, row 1 hides its description and top
                                // separator, and row 2 shows its own description. A one-row list
                                // always shows the description.
                                if (questionList.size() > 1) {
                                    if (position != 0) {
                                        if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                            holder.description.setVisibility(View.GONE);
                                            holder.separator.setVisibility(View.GONE);
                                        } else {
                                            holder.description.setText(question.getQuestionDesc());
                                        }
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }

                                    // The bottom separator is hidden when the next row belongs to
                                    // the same question, which joins the two rows. The last row
                                    // has no next row and keeps its separator.
                                    if (position < questionList.size() - 1) {
                                        if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                            holder.separator2.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                // An answer that is neither null nor empty counts as given and
                                // turns the indicator green. For this layout the answer text is an
                                // image path.
                                if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                                    pathPicture = answer.getAnswer();

                                    // A path containing "assets" is treated as a server file and
                                    // fetched over the network. Any other value is read as a path
                                    // on the device.
                                    if (pathPicture.contains("assets")) {
                                        // Prefixes the files base URL and encodes spaces as %20.
                                        // For example, "assets/pm 1.jpg" becomes the base URL
                                        // followed by "assets/pm%201.jpg". No other characters are
                                        // escaped.
                                        String imgPath = APIClient.getFilesUrl() + pathPicture;
                                        imgPath = imgPath.replaceAll(" ", "%20");
                                        holder.loading.setVisibility(View.VISIBLE);
                                        // Copied to a final local because holder.loading is
                                        // overwritten when the next row is built. The asynchronous
                                        // callback must hide this row's bar, not whichever bar the
                                        // holder points at later.
                                        final ProgressBar loading = holder.loading;

                                        // Both the disk and memory caches are bypassed, so a
                                        // server image that was replaced is fetched fresh. The
                                        // image is resized to 60x60, the not-found drawable is
                                        // shown on failure, and either outcome hides the progress
                                        // bar.
                                        Picasso.with(activity).load(imgPath)
                                                .error(R.drawable.ic_error_not_found)
                                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                                .resize(60, 60)
                                                .into(holder.thumbnail, new Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        loading.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        loading.setVisibility(View.GONE);
                                                    }
                                                });

                                        // Once a picture exists, the camera button is hidden and
                                        // the picture area disabled, so no new photo can be taken
                                        // from this row. The thumbnail stays tappable for the
                                        // gallery.
                                        holder.btnCamera.setVisibility(View.INVISIBLE);
                                        holder.layoutPic.setEnabled(false);
                                        holder.thumbnail.setVisibility(View.VISIBLE);
                                    } else {
                                        // A device path that no longer exists shows the not-found
                                        // drawable in place of the photo and is handled like a
                                        // stored picture, so the camera stays hidden.
                                        if (!new File(pathPicture).exists()) {
                                            Bitmap bmpError = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_error_not_found);
                                            holder.thumbnail.setImageBitmap(bmpError);

                                            holder.btnCamera.setVisibility(View.INVISIBLE);
                                            holder.layoutPic.setEnabled(false);
                                            holder.thumbnail.setVisibility(View.VISIBLE);
                                        } else {
                                            // Decode and scale failures are printed, not rethrown,
                                            // so the row still renders. The thumbnail then shows
                                            // whatever bmpPicture holds after the failed step.
                                            try {
                                                bmpPicture = BitmapFactory.decodeFile(pathPicture);
                                                // Scales to exactly 60 by 60 pixels without
                                                // filtering. Photos that are not square are
                                                // stretched to fit.
                                                bmpPicture = Bitmap.createScaledBitmap(bmpPicture, 60, 60, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            holder.btnCamera.setVisibility(View.INVISIBLE);
                                            holder.layoutPic.setEnabled(false);
                                            holder.thumbnail.setVisibility(View.VISIBLE);
                                            holder.thumbnail.setImageBitmap(bmpPicture);
                                        }
                                    }
                                } else {
                                    // Unanswered: red indicator, camera button shown, picture area
                                    // enabled, and the thumbnail hidden and cleared of any bitmap.
                                    holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                                    holder.btnCamera.setVisibility(View.VISIBLE);
                                    holder.layoutPic.setEnabled(true);
                                    holder.thumbnail.setVisibility(View.GONE);
                                    holder.thumbnail.setImageBitmap(null);
                                }

                                // The button and the whole picture area both start the camera
                                // through the host activity, passing this row's position and
                                // answer object. The instanceof test skips the call when the
                                // adapter runs inside a different activity.
                                holder.btnCamera.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mContext instanceof PmQuestionActivity) {
                                            ((PmQuestionActivity) mContext).cameraIntent(position, answer);
                                        }
                                    }
                                });

                                holder.layoutPic.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mContext instanceof PmQuestionActivity) {
                                            ((PmQuestionActivity) mContext).cameraIntent(position, answer);
                                        }
                                    }
                                });

                                // Tapping the thumbnail opens the full-screen gallery of every
                                // image answer, with this row's image preselected.
                                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showFullScreenImageView(position);
                                    }
                                });

                                // Placed after the answered/unanswered branch so it overrides the
                                // setEnabled(true) there. Any level id other than "1" leaves both
                                // camera inputs disabled.
                                if (!userSession.getKeyLevelId().equals("1")) {
                                    holder.btnCamera.setEnabled(false);
                                    holder.layoutPic.setEnabled(false);
                                }

                                // Status "4" or "5" also locks the row. Like the level check, this
                                // only ever disables and never re-enables a control.
                                if(statusPM != null) {
                                    if(statusPM.equals("4") || statusPM.equals("5")){
                                        holder.btnCamera.setEnabled(false);
                                        holder.layoutPic.setEnabled(false);
                                    }
                                }


                            } else if (question.getAnswerTypeId().equals("1")) {
                                // Answer type "1" uses a free-text field whose content becomes the
                                // answer text.
                                view = inflater.inflate(R.layout.list_pm_question_text, null);
                                holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                                holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                                holder.warning = view.findViewById(R.id.tower_check);
                                holder.description = (TextView) view.findViewById(R.id.question_desc);
                                holder.remark = (EditText) view.findViewById(R.id.remark);

                                if(question.getAnswerInputSuggest() != null){
                                    holder.remark.setHint(question.getAnswerInputSuggest());
                                }

                                // Change text color to red if mandatory question
                                if (question.getMandatory().equals("Yes")) {
                                    holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                    holder.description.setTypeface(null, Typeface.BOLD);
                                }

                                if (questionList.size() > 1) {
                                    if (position != 0) {
                                        if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                            holder.description.setVisibility(View.GONE);
                                            holder.separator.setVisibility(View.GONE);
                                        } else {
                                            holder.description.setText(question.getQuestionDesc());
                                        }
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }

                                    if (position < questionList.size() - 1) {
                                        if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                            holder.separator2.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                // Maps the input type name to a keyboard. "Numeric" allows digits
                                // only, and "Decimal" allows signed decimals such as -3.5.
                                // "Varchar" or a null type gives multi-line text. Any other name
                                // keeps the input type declared in the layout.
                                if (question.getAnswerInputType() != null) {
                                    if (question.getAnswerInputType().equals("Numeric")) {
                                        holder.remark.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    } else if (question.getAnswerInputType().equals("Decimal")) {
                                        holder.remark.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                    } else if (question.getAnswerInputType().equals("Varchar")) {
                                        holder.remark.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                    }
                                } else {
                                    holder.remark.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                }

                                if (question.getAnswerInputSuggest() != null) {
                                    holder.remark.setHint(question.getAnswerInputSuggest());
                                }

                                // The stored text is filled in before the TextWatcher is attached,
                                // so the prefill is not reported as an edit. The indicator colour
                                // reflects the answer at bind time and is not changed while
                                // typing.
                                if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                                    holder.remark.setText(answer.getAnswer());
                                } else {
                                    holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                                }

                                holder.remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    public void onFocusChange(View v, boolean hasFocus) {
                                    }
                                });

                                holder.remark.addTextChangedListener(new TextWatcher() {

                                    // Each edit rewrites the shared answer object. An empty field
                                    // stores null rather than an empty string, so the answer reads
                                    // as not given, like the empty checks at bind.
                                    public void afterTextChanged(Editable s) {
                                        if(s.toString().equals("")){
                                            answer.setAnswer(null);
                                        } else {
                                            answer.setAnswer(s.toString());
                                        }

                                        // Stores the object back in the slot where it was found.
                                        // If the list has since shrunk to that index or below, for
                                        // example after clearAnswerList, the object is appended
                                        // instead.
                                        if(answerIndex < answerList.size()) {
                                            answerList.set(answerIndex, answer);
                                        } else {
                                            answerList.add(answer);
                                        }
                                    }

                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    }
                                });

                                // Read-only users get a disabled field, and the prefilled text
                                // stays visible.
                                if (!userSession.getKeyLevelId().equals("1")) {
                                    holder.remark.setEnabled(false);
                                }

                                // A locked status disables the field the same way; the two checks
                                // are independent, so either one is enough.
                                if(statusPM != null) {
                                    if(statusPM.equals("4") || statusPM.equals("5")){
                                        holder.remark.setEnabled(false);
                                    }
                                }

                            } else if (question.getAnswerTypeId().equals("3")) {
                                // Answer type "3" uses a spinner of fixed choices loaded from the
                                // combo table.
                                view = inflater.inflate(R.layout.list_pm_question_combo, null);
                                holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                                holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                                holder.warning = view.findViewById(R.id.tower_check);
                                holder.description = (TextView) view.findViewById(R.id.question_desc);
                                holder.spQuestion = (Spinner) view.findViewById(R.id.spQuestion);

                                // Change text color to red if mandatory question
                                if (question.getMandatory().equals("Yes")) {
                                    holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                    holder.description.setTypeface(null, Typeface.BOLD);
                                }

                                if (questionList.size() > 1) {
                                    if (position != 0) {
                                        if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                            holder.description.setVisibility(View.GONE);
                                            holder.separator.setVisibility(View.GONE);
                                        } else {
                                            holder.description.setText(question.getQuestionDesc());
                                        }
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }

                                    if (position < questionList.size() - 1) {
                                        if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                            holder.separator2.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                // The choices are the whole combo table filtered to this
                                // question's mapping id, kept in table order, after a placeholder
                                // at index 0. For example, matching values Good and Bad give [-
                                // Choose answer -, Good, Bad]. The table is queried again on every
                                // bind of a combo row.
                                ArrayList<String> comboValueList = new ArrayList<>();
                                QuestionAnswerComboDAO combo = new QuestionAnswerComboDAO(activity);
                                ArrayList<AnswerCombo> comboList = combo.getQuestionAnswerCombo();

                                comboValueList.add("- Choose answer -");
                                for (int i = 0; i < comboList.size(); i++) {
                                    if (comboList.get(i).getQuestionAnswerMappingId().equals(question.getQuestionAnswerMappingId())) {
                                        comboValueList.add(comboList.get(i).getAnswerTypeComboValue());
                                    }
                                }

                                ArrayAdapter<String> spQuestionAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, comboValueList);
                                spQuestionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                holder.spQuestion.setAdapter(spQuestionAdapter);

                                // The stored answer selects the entry with equal text. The loop
                                // has no break, so the last equal entry wins. A value that matches
                                // no entry leaves the spinner's selection as it is.
                                if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                                    for (int i = 0; i < comboValueList.size(); i++) {
                                        if (answer.getAnswer().equals(comboValueList.get(i))) {
                                            holder.spQuestion.setSelection(i);
                                        }
                                    }
                                } else {
                                    holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                                    holder.spQuestion.setSelection(0);
                                }

                                // Position 0, the placeholder, clears the answer to null. Any
                                // other position stores that entry's text, so with the list above
                                // choosing 2 stores Bad. The object always goes back into the slot
                                // it was found at.
                                holder.spQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                        if (pos == 0) {
                                            answer.setAnswer(null);
                                            answerList.set(answerIndex, answer);
                                        } else {
                                            answer.setAnswer(comboValueList.get(pos));
                                            answerList.set(answerIndex, answer);
                                        }
                                    }

                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }

                                });

                                // A level id other than "1" disables the spinner, so its shown
                                // value cannot change.
                                if (!userSession.getKeyLevelId().equals("1")) {
                                    holder.spQuestion.setEnabled(false);
                                }

                                if(statusPM != null) {
                                    if(statusPM.equals("4") || statusPM.equals("5")){
                                        holder.spQuestion.setEnabled(false);
                                    }
                                }
                            } else if (question.getAnswerTypeId().equals("4")) {
                                // Answer type "4" builds one radio button per choice at run time
                                // inside the layout's RadioGroup.
                                view = inflater.inflate(R.layout.list_pm_question_radio, null);
                                holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                                holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                                holder.warning = view.findViewById(R.id.tower_check);
                                holder.description = (TextView) view.findViewById(R.id.question_desc);
                                holder.radioGrup = (RadioGroup) view.findViewById(R.id.radioGrup);

                                // Change text color to red if mandatory question
                                if (question.getMandatory().equals("Yes")) {
                                    holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                    holder.description.setTypeface(null, Typeface.BOLD);
                                }

                                if (questionList.size() > 1) {
                                    if (position != 0) {
                                        if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                            holder.description.setVisibility(View.GONE);
                                            holder.separator.setVisibility(View.GONE);
                                        } else {
                                            holder.description.setText(question.getQuestionDesc());
                                        }
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }

                                    if (position < questionList.size() - 1) {
                                        if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                            holder.separator2.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                // The same filtered choice list the spinner uses, but without a
                                // placeholder, so each button's index equals its value's index
                                // here.
                                ArrayList<String> radioValueList = new ArrayList<>();
                                QuestionAnswerComboDAO radio = new QuestionAnswerComboDAO(activity);
                                ArrayList<AnswerCombo> radioList = radio.getQuestionAnswerCombo();

                                for (int i = 0; i < radioList.size(); i++) {
                                    if (radioList.get(i).getQuestionAnswerMappingId().equals(question.getQuestionAnswerMappingId())) {
                                        radioValueList.add(radioList.get(i).getAnswerTypeComboValue());
                                    }
                                }

                                // 1 is the value of LinearLayout.VERTICAL, so the choices are
                                // stacked top to bottom.
                                holder.radioGrup.setOrientation(1);
                                for (int i = 0; i < radioValueList.size(); i++) {
                                    // Each button's id is its index, for example 0, 1 and 2 for
                                    // three choices. The change listener relies on this to pick
                                    // the chosen value by index.
                                    RadioButton rb = new RadioButton(activity);
                                    rb.setId(i);
                                    rb.setText(radioValueList.get(i));
                                    rb.setTextColor(activity.getResources().getColor(R.color.secondaryText));
                                    rb.setDrawingCacheBackgroundColor(activity.getResources().getColor(R.color.secondaryText));
                                    rb.setTextSize(13);

                                    // Read-only rows make every button unclickable one by one, in
                                    // addition to the group-level calls made after the loop.
                                    if (!userSession.getKeyLevelId().equals("1")) {
                                        rb.setClickable(false);
                                    }

                                    if(statusPM != null) {
                                        if(statusPM.equals("4") || statusPM.equals("5")){
                                            rb.setClickable(false);
                                        }
                                    }

                                    // Buttons are checked before they join the group and before
                                    // the group listener exists, so restoring a stored answer is
                                    // not reported as a change. A null answer leaves every button
                                    // unchecked.
                                    if (answer.getAnswer() == null) {
                                        rb.setChecked(false);
                                    } else if (answer.getAnswer().equals(radioValueList.get(i))) {
                                        rb.setChecked(true);
                                    }

                                    holder.radioGrup.addView(rb);
                                }

                                if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                                } else {
                                    holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                                }

                                // Looks up the choices for this answer's mapping id and takes the
                                // entry at checkedId. This requires that lookup to return the same
                                // values, in the same order, as the filtered list used to build
                                // the buttons. The value then goes back into the answer's found
                                // slot.
                                holder.radioGrup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        QuestionAnswerComboDAO radio = new QuestionAnswerComboDAO(activity);
                                        ArrayList<AnswerCombo> radioAnswer = radio.getQuestionAnswerComboByAnswerMappingId(answer.getQuestionAnswerMappingId());

                                        answer.setAnswer(radioAnswer.get(checkedId).getAnswerTypeComboValue());
                                        answerList.set(answerIndex, answer);

                                    }
                                });

                                // For read-only users, the group and the root of its view
                                // hierarchy are also disabled and made unclickable.
                                if (!userSession.getKeyLevelId().equals("1")) {
                                    holder.radioGrup.setEnabled(false);
                                    holder.radioGrup.setClickable(false);
                                    holder.radioGrup.getRootView().setEnabled(false);
                                }

                                // A locked status applies the same group-level calls; the
                                // per-button setClickable calls above already block input.
                                if(statusPM != null) {
                                    if(statusPM.equals("4") || statusPM.equals("5")){
                                        holder.radioGrup.setEnabled(false);
                                        holder.radioGrup.setClickable(false);
                                        holder.radioGrup.getRootView().setEnabled(false);
                                    }
                                }
                            }
                        }
                    } else {
                        // No stored answer matched, so a fresh one is built for this question with
                        // the order id, coordinates and sequence number. Text, spinner and radio
                        // rows add it to answerList through putAnswer when the user first changes
                        // a value. Picture rows hand it to cameraIntent instead.
                        PMOrderMetadata answer = new PMOrderMetadata();
                        answer.setQuestionAnswerMappingId(question.getQuestionAnswerMappingId());
                        answer.setTpmOrderId(pmOrderId);
                        answer.setAnswerLatitude(latitude);
                        answer.setAnswerLongitude(longitude);
                        answer.setSequenceNumber(question.getSequenceNumber());

                        // Picture row for the fresh answer. The camera callbacks receive this new
                        // object, which is not in answerList at this point.
                        if (question.getAnswerTypeId().equals("2")) {
                            view = inflater.inflate(R.layout.list_pm_question_picture, null);
                            holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                            holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                            holder.warning = view.findViewById(R.id.tower_check);
                            holder.description = (TextView) view.findViewById(R.id.question_desc);
                            holder.btnCamera = (Button) view.findViewById(R.id.btn_camera);
                            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail_picture);
                            holder.layoutPic = (RelativeLayout) view.findViewById(R.id.layout_pic);
                            holder.loading = (ProgressBar) view.findViewById(R.id.progressBar);

                            // Change text color to red if mandatory question
                            if (question.getMandatory().equals("Yes")) {
                                holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                holder.description.setTypeface(null, Typeface.BOLD);
                            }

                            // Same grouping rule as the other branches: only the first row of a
                            // run of equal question ids shows the description.
                            if (questionList.size() > 1) {
                                if (position != 0) {
                                    if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                        holder.description.setVisibility(View.GONE);
                                        holder.separator.setVisibility(View.GONE);
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                if (position < questionList.size() - 1) {
                                    if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                        holder.separator2.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                holder.description.setText(question.getQuestionDesc());
                            }

                            // A fresh answer is shown as given only if its answer text is already
                            // non-empty at bind; otherwise the camera button appears.
                            if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                                pathPicture = answer.getAnswer();

                                // The "assets" substring decides between a server fetch and a
                                // device file, exactly as in the matched-answer branch.
                                if (pathPicture.contains("assets")) {
                                    String imgPath = APIClient.getFilesUrl() + pathPicture;
                                    imgPath = imgPath.replaceAll(" ", "%20");
                                    holder.loading.setVisibility(View.VISIBLE);
                                    // The final copy keeps the callback on this row's progress bar
                                    // after the shared holder moves on.
                                    final ProgressBar loading = holder.loading;

                                    Picasso.with(activity).load(imgPath)
                                            .error(R.drawable.ic_error_not_found)
                                            .networkPolicy(NetworkPolicy.NO_CACHE)
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .resize(60, 60)
                                            .into(holder.thumbnail, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    loading.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onError() {
                                                    loading.setVisibility(View.GONE);
                                                }
                                            });

                                    holder.btnCamera.setVisibility(View.INVISIBLE);
                                    holder.layoutPic.setEnabled(false);
                                    holder.thumbnail.setVisibility(View.VISIBLE);
                                } else {
                                    // A missing device file shows the not-found drawable and keeps
                                    // the camera hidden.
                                    if (!new File(pathPicture).exists()) {
                                        Bitmap bmpError = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_error_not_found);
                                        holder.thumbnail.setImageBitmap(bmpError);

                                        holder.btnCamera.setVisibility(View.INVISIBLE);
                                        holder.layoutPic.setEnabled(false);
                                        holder.thumbnail.setVisibility(View.VISIBLE);
                                    } else {
                                        try {
                                            // Decodes the whole file and then scales it to 60x60.
                                            // The result is kept in the shared bmpPicture field
                                            // until the next decode.
                                            bmpPicture = BitmapFactory.decodeFile(pathPicture);
                                            bmpPicture = Bitmap.createScaledBitmap(bmpPicture, 60, 60, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        holder.btnCamera.setVisibility(View.INVISIBLE);
                                        holder.layoutPic.setEnabled(false);
                                        holder.thumbnail.setVisibility(View.VISIBLE);
                                        holder.thumbnail.setImageBitmap(bmpPicture);
                                    }
                                }
                            } else {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                                holder.btnCamera.setVisibility(View.VISIBLE);
                                holder.layoutPic.setEnabled(true);
                                holder.thumbnail.setVisibility(View.GONE);
                                holder.thumbnail.setImageBitmap(null);
                            }

                            // Both camera entry points pass this row's position together with the
                            // fresh answer object.
                            holder.btnCamera.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mContext instanceof PmQuestionActivity) {
                                        ((PmQuestionActivity) mContext).cameraIntent(position, answer);
                                    }
                                }
                            });
                            holder.layoutPic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mContext instanceof PmQuestionActivity) {
                                        ((PmQuestionActivity) mContext).cameraIntent(position, answer);
                                    }
                                }
                            });
                            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showFullScreenImageView(position);
                                }
                            });

                            // The locks only disable, so they come after the branch that may have
                            // enabled the picture area.
                            if (!userSession.getKeyLevelId().equals("1")) {
                                holder.btnCamera.setEnabled(false);
                                holder.layoutPic.setEnabled(false);
                            }

                            if(statusPM != null) {
                                if(statusPM.equals("4") || statusPM.equals("5")){
                                    holder.btnCamera.setEnabled(false);
                                    holder.layoutPic.setEnabled(false);
                                }
                            }
                        } else if (question.getAnswerTypeId().equals("1")) {
                            // Text row for the fresh answer. Edits reach answerList through
                            // putAnswer rather than through a slot index, since this answer has no
                            // slot yet.
                            view = inflater.inflate(R.layout.list_pm_question_text, null);
                            holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                            holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                            holder.warning = view.findViewById(R.id.tower_check);
                            holder.description = (TextView) view.findViewById(R.id.question_desc);
                            holder.remark = (EditText) view.findViewById(R.id.remark);

                            if(question.getAnswerInputSuggest() != null){
                                holder.remark.setHint(question.getAnswerInputSuggest());
                            }

                            // Change text color to red if mandatory question
                            if (question.getMandatory().equals("Yes")) {
                                holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                holder.description.setTypeface(null, Typeface.BOLD);
                            }

                            if (questionList.size() > 1) {
                                if (position != 0) {
                                    if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                        holder.description.setVisibility(View.GONE);
                                        holder.separator.setVisibility(View.GONE);
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                if (position < questionList.size() - 1) {
                                    if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                        holder.separator2.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                holder.description.setText(question.getQuestionDesc());
                            }

                            // The same mapping from input type name to keyboard as the other text
                            // branches. Unknown names keep the layout default.
                            if (question.getAnswerInputType() != null) {
                                if (question.getAnswerInputType().equals("Numeric")) {
                                    holder.remark.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else if (question.getAnswerInputType().equals("Decimal")) {
                                    holder.remark.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                } else if (question.getAnswerInputType().equals("Varchar")) {
                                    holder.remark.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                }
                            } else {
                                holder.remark.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            }

                            if (question.getAnswerInputSuggest() != null) {
                                holder.remark.setHint(question.getAnswerInputSuggest());
                            }

                            // The prefill happens before the watcher is attached, so building the
                            // row does not add the fresh answer to the list.
                            if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                                holder.remark.setText(answer.getAnswer());
                            } else {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                            }

                            holder.remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                public void onFocusChange(View v, boolean hasFocus) {
                                }
                            });

                            holder.remark.addTextChangedListener(new TextWatcher() {

                                // Sets or clears the text, then putAnswer appends the object only
                                // the first time. Later edits change the object already in the
                                // list, so typing "12" fires twice but appends once.
                                public void afterTextChanged(Editable s) {
                                    if(s.toString().equals("")){
                                        answer.setAnswer(null);
                                    } else {
                                        answer.setAnswer(s.toString());
                                    }

                                    putAnswer(answer);
                                }

                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }
                            });

                            // A level id other than "1" leaves the fresh text field disabled, so
                            // nothing is appended from this row.
                            if (!userSession.getKeyLevelId().equals("1")) {
                                holder.remark.setEnabled(false);
                            }

                            if(statusPM != null) {
                                if(statusPM.equals("4") || statusPM.equals("5")){
                                    holder.remark.setEnabled(false);
                                }
                            }
                        } else if (question.getAnswerTypeId().equals("3")) {
                            // Spinner row for the fresh answer, built with the same
                            // placeholder-first choice list.
                            view = inflater.inflate(R.layout.list_pm_question_combo, null);
                            holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                            holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                            holder.warning = view.findViewById(R.id.tower_check);
                            holder.description = (TextView) view.findViewById(R.id.question_desc);
                            holder.spQuestion = (Spinner) view.findViewById(R.id.spQuestion);

                            // Change text color to red if mandatory question
                            if (question.getMandatory().equals("Yes")) {
                                holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                holder.description.setTypeface(null, Typeface.BOLD);
                            }

                            if (questionList.size() > 1) {
                                if (position != 0) {
                                    if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                        holder.description.setVisibility(View.GONE);
                                        holder.separator.setVisibility(View.GONE);
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                if (position < questionList.size() - 1) {
                                    if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                        holder.separator2.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                holder.description.setText(question.getQuestionDesc());
                            }

                            // Rebuilds the filtered choice list with the placeholder at index 0.
                            // Each spinner position then maps to the same index in this list.
                            ArrayList<String> comboValueList = new ArrayList<>();
                            QuestionAnswerComboDAO combo = new QuestionAnswerComboDAO(activity);
                            ArrayList<AnswerCombo> comboList = combo.getQuestionAnswerCombo();

                            comboValueList.add("- Choose answer -");
                            for (int i = 0; i < comboList.size(); i++) {
                                if (comboList.get(i).getQuestionAnswerMappingId().equals(question.getQuestionAnswerMappingId())) {
                                    comboValueList.add(comboList.get(i).getAnswerTypeComboValue());
                                }
                            }

                            ArrayAdapter<String> spQuestionAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, comboValueList);
                            spQuestionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            holder.spQuestion.setAdapter(spQuestionAdapter);

                            // The same last-match-wins selection of the stored value as in the
                            // matched branch.
                            if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                                for (int i = 0; i < comboValueList.size(); i++) {
                                    if (answer.getAnswer().equals(comboValueList.get(i))) {
                                        holder.spQuestion.setSelection(i);
                                    }
                                }
                            } else {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                                holder.spQuestion.setSelection(0);
                            }

                            // Picking the placeholder still calls putAnswer, so a fresh answer
                            // whose value is null can enter answerList.
                            holder.spQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                    if (pos == 0) {
                                        answer.setAnswer(null);
                                    } else {
                                        answer.setAnswer(comboValueList.get(pos));
                                    }

                                    putAnswer(answer);
                                }

                                public void onNothingSelected(AdapterView<?> parent) {
                                }

                            });

                            // Disabling the spinner for other levels also stops it from changing
                            // the fresh answer.
                            if (!userSession.getKeyLevelId().equals("1")) {
                                holder.spQuestion.setEnabled(false);
                            }

                            if(statusPM != null) {
                                if(statusPM.equals("4") || statusPM.equals("5")){
                                    holder.spQuestion.setEnabled(false);
                                }
                            }
                        } else if (question.getAnswerTypeId().equals("4")) {
                            // Radio row for the fresh answer, with button ids equal to choice
                            // indexes.
                            view = inflater.inflate(R.layout.list_pm_question_radio, null);
                            holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                            holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                            holder.warning = view.findViewById(R.id.tower_check);
                            holder.description = (TextView) view.findViewById(R.id.question_desc);
                            holder.radioGrup = (RadioGroup) view.findViewById(R.id.radioGrup);

                            // Change text color to red if mandatory question
                            if (question.getMandatory().equals("Yes")) {
                                holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                holder.description.setTypeface(null, Typeface.BOLD);
                            }

                            if (questionList.size() > 1) {
                                if (position != 0) {
                                    if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                        holder.description.setVisibility(View.GONE);
                                        holder.separator.setVisibility(View.GONE);
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                if (position < questionList.size() - 1) {
                                    if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                        holder.separator2.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                holder.description.setText(question.getQuestionDesc());
                            }

                            ArrayList<String> radioValueList = new ArrayList<>();
                            QuestionAnswerComboDAO radio = new QuestionAnswerComboDAO(activity);
                            ArrayList<AnswerCombo> radioList = radio.getQuestionAnswerCombo();

                            // Keeps only the choices whose mapping id equals this question's, in
                            // table order. This order must match what
                            // getQuestionAnswerComboByAnswerMappingId returns for the listener's
                            // lookup to pick the right value.
                            for (int i = 0; i < radioList.size(); i++) {
                                if (radioList.get(i).getQuestionAnswerMappingId().equals(question.getQuestionAnswerMappingId())) {
                                    radioValueList.add(radioList.get(i).getAnswerTypeComboValue());
                                }
                            }

                            holder.radioGrup.setOrientation(1);
                            for (int i = 0; i < radioValueList.size(); i++) {
                                RadioButton rb = new RadioButton(activity);
                                rb.setId(i);
                                rb.setText(radioValueList.get(i));
                                rb.setTextColor(activity.getResources().getColor(R.color.secondaryText));
                                rb.setDrawingCacheBackgroundColor(activity.getResources().getColor(R.color.secondaryText));
                                rb.setTextSize(13);

                                if (!userSession.getKeyLevelId().equals("1")) {
                                    rb.setClickable(false);
                                }

                                if(statusPM != null) {
                                    if(statusPM.equals("4") || statusPM.equals("5")){
                                        rb.setClickable(false);
                                    }
                                }

                                // Restores a stored choice before the listener exists, so it is
                                // not reported as a new selection.
                                if (answer.getAnswer() == null) {
                                    rb.setChecked(false);
                                } else if (answer.getAnswer().equals(radioValueList.get(i))) {
                                    rb.setChecked(true);
                                }

                                holder.radioGrup.addView(rb);
                            }

                            if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                            } else {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                            }

                            // Stores the chosen value, and the first choice appends the fresh
                            // answer through putAnswer.
                            holder.radioGrup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    QuestionAnswerComboDAO radio = new QuestionAnswerComboDAO(activity);
                                    ArrayList<AnswerCombo> radioAnswer = radio.getQuestionAnswerComboByAnswerMappingId(answer.getQuestionAnswerMappingId());

                                    answer.setAnswer(radioAnswer.get(checkedId).getAnswerTypeComboValue());

                                    putAnswer(answer);
                                }
                            });

                            // A level id other than "1" makes the group inert, in addition to the
                            // per-button clickable flags.
                            if (!userSession.getKeyLevelId().equals("1")) {
                                holder.radioGrup.setEnabled(false);
                                holder.radioGrup.setClickable(false);
                                holder.radioGrup.getRootView().setEnabled(false);
                            }

                            if(statusPM != null) {
                                if(statusPM.equals("4") || statusPM.equals("5")){
                                    holder.radioGrup.setEnabled(false);
                                    holder.radioGrup.setClickable(false);
                                    holder.radioGrup.getRootView().setEnabled(false);
                                }
                            }
                        }
                    }
                } else {
                    // Equal sizes: the answer at the same index is assumed to belong to this
                    // question. A mapping id mismatch shows the error layout instead of binding
                    // the wrong answer. Example: questions [q1, q2] with answers [a2, a1] give two
                    // error rows.
                    PMOrderMetadata answer = answerList.get(position);

                    if(!question.getQuestionAnswerMappingId().equals(answer.getQuestionAnswerMappingId())){
                        view = inflater.inflate(R.layout.list_pm_question_error, null);
                    } else {
                        // Picture row bound to the answer at this position. Listeners and the
                        // write-back use position directly.
                        if (question.getAnswerTypeId().equals("2")) {
                            view = inflater.inflate(R.layout.list_pm_question_picture, null);
                            holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                            holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                            holder.warning = view.findViewById(R.id.tower_check);
                            holder.description = (TextView) view.findViewById(R.id.question_desc);
                            holder.btnCamera = (Button) view.findViewById(R.id.btn_camera);
                            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail_picture);
                            holder.layoutPic = (RelativeLayout) view.findViewById(R.id.layout_pic);
                            holder.loading = (ProgressBar) view.findViewById(R.id.progressBar);

                            // Change text color to red if mandatory question
                            if (question.getMandatory().equals("Yes")) {
                                holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                holder.description.setTypeface(null, Typeface.BOLD);
                            }

                            // Same grouping rule, using the neighbouring question ids at position
                            // minus 1 and position plus 1.
                            if (questionList.size() > 1) {
                                if (position != 0) {
                                    if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                        holder.description.setVisibility(View.GONE);
                                        holder.separator.setVisibility(View.GONE);
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                if (position < questionList.size() - 1) {
                                    if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                        holder.separator2.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                holder.description.setText(question.getQuestionDesc());
                            }

                            // A non-empty answer shows a thumbnail and hides the camera; an empty
                            // one shows the camera.
                            if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                                pathPicture = answer.getAnswer();

                                // Server paths are fetched through Picasso with caching off. Other
                                // paths are read from the device.
                                if (pathPicture.contains("assets")) {
                                    String imgPath = APIClient.getFilesUrl() + pathPicture;
                                    imgPath = imgPath.replaceAll(" ", "%20");
                                    holder.loading.setVisibility(View.VISIBLE);
                                    // This final copy is what the Picasso callback hides,
                                    // independent of later changes to the shared holder.
                                    final ProgressBar loading = holder.loading;

                                    Picasso.with(activity).load(imgPath)
                                            .error(R.drawable.ic_error_not_found)
                                            .networkPolicy(NetworkPolicy.NO_CACHE)
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .resize(60, 60)
                                            .into(holder.thumbnail, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    loading.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onError() {
                                                    loading.setVisibility(View.GONE);
                                                }
                                            });

                                    holder.btnCamera.setVisibility(View.INVISIBLE);
                                    holder.layoutPic.setEnabled(false);
                                    holder.thumbnail.setVisibility(View.VISIBLE);
                                } else {
                                    // A missing device file shows the not-found drawable instead
                                    // of the photo.
                                    if (!new File(pathPicture).exists()) {
                                        Bitmap bmpError = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_error_not_found);
                                        holder.thumbnail.setImageBitmap(bmpError);

                                        holder.btnCamera.setVisibility(View.INVISIBLE);
                                        holder.layoutPic.setEnabled(false);
                                        holder.thumbnail.setVisibility(View.VISIBLE);
                                    } else {
                                        try {
                                            bmpPicture = BitmapFactory.decodeFile(pathPicture);
                                            // Scaling here goes through Util.createScaledBitmap
                                            // with a size of 60, not the fixed 60x60
                                            // Bitmap.createScaledBitmap call used in the other
                                            // picture branches.
                                            bmpPicture = Util.createScaledBitmap(bmpPicture, 60);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        holder.btnCamera.setVisibility(View.INVISIBLE);
                                        holder.layoutPic.setEnabled(false);
                                        holder.thumbnail.setVisibility(View.VISIBLE);
                                        holder.thumbnail.setImageBitmap(bmpPicture);
                                    }
                                }
                            } else {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                                holder.btnCamera.setVisibility(View.VISIBLE);
                                holder.layoutPic.setEnabled(true);
                                holder.thumbnail.setVisibility(View.GONE);
                                holder.thumbnail.setImageBitmap(null);
                            }

                            // The camera callbacks receive this position and the answer found at
                            // the same index.
                            holder.btnCamera.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mContext instanceof PmQuestionActivity) {
                                        ((PmQuestionActivity) mContext).cameraIntent(position, answer);
                                    }
                                }
                            });
                            holder.layoutPic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mContext instanceof PmQuestionActivity) {
                                        ((PmQuestionActivity) mContext).cameraIntent(position, answer);
                                    }
                                }
                            });
                            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showFullScreenImageView(position);
                                }
                            });

                            // These disabling checks run last, so they override the enabling done
                            // for unanswered rows.
                            if (!userSession.getKeyLevelId().equals("1")) {
                                holder.btnCamera.setEnabled(false);
                                holder.layoutPic.setEnabled(false);
                            }

                            if(statusPM != null) {
                                if(statusPM.equals("4") || statusPM.equals("5")){
                                    holder.btnCamera.setEnabled(false);
                                    holder.layoutPic.setEnabled(false);
                                }
                            }

                        } else if (question.getAnswerTypeId().equals("1")) {
                            // Text row bound to the answer at this position.
                            view = inflater.inflate(R.layout.list_pm_question_text, null);
                            holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                            holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                            holder.warning = view.findViewById(R.id.tower_check);
                            holder.description = (TextView) view.findViewById(R.id.question_desc);
                            holder.remark = (EditText) view.findViewById(R.id.remark);

                            // Change text color to red if mandatory question
                            if (question.getMandatory().equals("Yes")) {
                                holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                holder.description.setTypeface(null, Typeface.BOLD);
                            }

                            if (questionList.size() > 1) {
                                if (position != 0) {
                                    if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                        holder.description.setVisibility(View.GONE);
                                        holder.separator.setVisibility(View.GONE);
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                if (position < questionList.size() - 1) {
                                    if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                        holder.separator2.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                holder.description.setText(question.getQuestionDesc());
                            }

                            // Input type names map to keyboards as in the other branches. A null
                            // name gives multi-line text.
                            if (question.getAnswerInputType() != null) {
                                if (question.getAnswerInputType().equals("Numeric")) {
                                    holder.remark.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else if (question.getAnswerInputType().equals("Decimal")) {
                                    holder.remark.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                } else if (question.getAnswerInputType().equals("Varchar")) {
                                    holder.remark.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                }
                            } else {
                                holder.remark.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            }

                            if (question.getAnswerInputSuggest() != null) {
                                holder.remark.setHint(question.getAnswerInputSuggest());
                            }

                            // The stored text is set before the watcher is attached, so binding
                            // does not rewrite the answer.
                            if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                                holder.remark.setText(answer.getAnswer());
                            } else {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                            }

                            holder.remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                public void onFocusChange(View v, boolean hasFocus) {
                                }
                            });

                            holder.remark.addTextChangedListener(new TextWatcher() {

                                public void afterTextChanged(Editable s) {
                                    if(s.toString().equals("")){
                                        answer.setAnswer(null);
                                    } else {
                                        answer.setAnswer(s.toString());
                                    }

                                    // Writes back at the row's own position. The append branch
                                    // runs only if the list has shrunk to this position or below,
                                    // for example after clearAnswerList.
                                    if(position < answerList.size()) {
                                        answerList.set(position, answer);
                                    } else {
                                        answerList.add(answer);
                                    }
                                }

                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }
                            });

                            if (!userSession.getKeyLevelId().equals("1")) {
                                holder.remark.setEnabled(false);
                            }

                            if(statusPM != null) {
                                if(statusPM.equals("4") || statusPM.equals("5")){
                                    holder.remark.setEnabled(false);
                                }
                            }
                        } else if (question.getAnswerTypeId().equals("3")) {
                            // Spinner row bound to the answer at this position.
                            view = inflater.inflate(R.layout.list_pm_question_combo, null);
                            holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                            holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                            holder.warning = view.findViewById(R.id.tower_check);
                            holder.description = (TextView) view.findViewById(R.id.question_desc);
                            holder.spQuestion = (Spinner) view.findViewById(R.id.spQuestion);

                            // Change text color to red if mandatory question
                            if (question.getMandatory().equals("Yes")) {
                                holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                holder.description.setTypeface(null, Typeface.BOLD);
                            }

                            if (questionList.size() > 1) {
                                if (position != 0) {
                                    if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                        holder.description.setVisibility(View.GONE);
                                        holder.separator.setVisibility(View.GONE);
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                if (position < questionList.size() - 1) {
                                    if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                        holder.separator2.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                holder.description.setText(question.getQuestionDesc());
                            }

                            // Builds the placeholder-first choice list filtered to this question's
                            // mapping id.
                            ArrayList<String> comboValueList = new ArrayList<>();
                            QuestionAnswerComboDAO combo = new QuestionAnswerComboDAO(activity);
                            ArrayList<AnswerCombo> comboList = combo.getQuestionAnswerCombo();

                            comboValueList.add("- Choose answer -");
                            for (int i = 0; i < comboList.size(); i++) {
                                if (comboList.get(i).getQuestionAnswerMappingId().equals(question.getQuestionAnswerMappingId())) {
                                    comboValueList.add(comboList.get(i).getAnswerTypeComboValue());
                                }
                            }

                            ArrayAdapter<String> spQuestionAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, comboValueList);
                            spQuestionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            holder.spQuestion.setAdapter(spQuestionAdapter);

                            // Selects the entry whose text equals the stored answer; the last
                            // equal entry wins.
                            if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                                for (int i = 0; i < comboValueList.size(); i++) {
                                    if (answer.getAnswer().equals(comboValueList.get(i))) {
                                        holder.spQuestion.setSelection(i);
                                    }
                                }
                            } else {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                                holder.spQuestion.setSelection(0);
                            }

                            // Writes at position with set, which requires answerList to still hold
                            // an element at that index when the selection changes.
                            holder.spQuestion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                    if (pos == 0) {
                                        answer.setAnswer(null);
                                        answerList.set(position, answer);
                                    } else {
                                        answer.setAnswer(comboValueList.get(pos));
                                        answerList.set(position, answer);
                                    }
                                }

                                public void onNothingSelected(AdapterView<?> parent) {
                                }

                            });

                            if (!userSession.getKeyLevelId().equals("1")) {
                                holder.spQuestion.setEnabled(false);
                            }

                            if(statusPM != null) {
                                if(statusPM.equals("4") || statusPM.equals("5")){
                                    holder.spQuestion.setEnabled(false);
                                }
                            }
                        } else if (question.getAnswerTypeId().equals("4")) {
                            // Radio row bound to the answer at this position.
                            view = inflater.inflate(R.layout.list_pm_question_radio, null);
                            holder.separator = (RelativeLayout) view.findViewById(R.id.separator);
                            holder.separator2 = (RelativeLayout) view.findViewById(R.id.separator2);
                            holder.warning = view.findViewById(R.id.tower_check);
                            holder.description = (TextView) view.findViewById(R.id.question_desc);
                            holder.radioGrup = (RadioGroup) view.findViewById(R.id.radioGrup);

                            // Change text color to red if mandatory question
                            if (question.getMandatory().equals("Yes")) {
                                holder.description.setTextColor(activity.getResources().getColor(R.color.red));
                                holder.description.setTypeface(null, Typeface.BOLD);
                            }

                            if (questionList.size() > 1) {
                                if (position != 0) {
                                    if (question.getQuestionId().equals(questionList.get(position - 1).getQuestionId())) {
                                        holder.description.setVisibility(View.GONE);
                                        holder.separator.setVisibility(View.GONE);
                                    } else {
                                        holder.description.setText(question.getQuestionDesc());
                                    }
                                } else {
                                    holder.description.setText(question.getQuestionDesc());
                                }

                                if (position < questionList.size() - 1) {
                                    if (question.getQuestionId().equals(questionList.get(position + 1).getQuestionId())) {
                                        holder.separator2.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                holder.description.setText(question.getQuestionDesc());
                            }

                            ArrayList<String> radioValueList = new ArrayList<>();
                            QuestionAnswerComboDAO radio = new QuestionAnswerComboDAO(activity);
                            ArrayList<AnswerCombo> radioList = radio.getQuestionAnswerCombo();

                            for (int i = 0; i < radioList.size(); i++) {
                                if (radioList.get(i).getQuestionAnswerMappingId().equals(question.getQuestionAnswerMappingId())) {
                                    radioValueList.add(radioList.get(i).getAnswerTypeComboValue());
                                }
                            }

                            // Stacks the buttons vertically. Each button's id below is its choice
                            // index.
                            holder.radioGrup.setOrientation(1);
                            for (int i = 0; i < radioValueList.size(); i++) {
                                RadioButton rb = new RadioButton(activity);
                                rb.setId(i);
                                rb.setText(radioValueList.get(i));
                                rb.setTextColor(activity.getResources().getColor(R.color.secondaryText));
                                rb.setDrawingCacheBackgroundColor(activity.getResources().getColor(R.color.secondaryText));
                                rb.setTextSize(13);

                                if (!userSession.getKeyLevelId().equals("1")) {
                                    rb.setClickable(false);
                                }

                                if(statusPM != null) {
                                    if(statusPM.equals("4") || statusPM.equals("5")){
                                        rb.setClickable(false);
                                    }
                                }

                                // Stored choices are checked before the group listener exists, so
                                // restoring them is not reported as a change.
                                if (answer.getAnswer() == null) {
                                    rb.setChecked(false);
                                } else if (answer.getAnswer().equals(radioValueList.get(i))) {
                                    rb.setChecked(true);
                                }

                                holder.radioGrup.addView(rb);
                            }

                            if (answer.getAnswer() != null && !answer.getAnswer().equals("")) {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                            } else {
                                holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                            }

                            // Takes the value at checkedId from a fresh lookup by mapping id and
                            // writes it at position. The lookup's order must match the button
                            // order.
                            holder.radioGrup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    QuestionAnswerComboDAO radio = new QuestionAnswerComboDAO(activity);
                                    ArrayList<AnswerCombo> radioAnswer = radio.getQuestionAnswerComboByAnswerMappingId(answer.getQuestionAnswerMappingId());

                                    answer.setAnswer(radioAnswer.get(checkedId).getAnswerTypeComboValue());
                                    answerList.set(position, answer);
                                }
                            });

                            // Read-only users get a disabled, unclickable group, added to the
                            // per-button unclickable flags.
                            if (!userSession.getKeyLevelId().equals("1")) {
                                holder.radioGrup.setEnabled(false);
                                holder.radioGrup.setClickable(false);
                                holder.radioGrup.getRootView().setEnabled(false);
                            }

                            if(statusPM != null) {
                                if(statusPM.equals("4") || statusPM.equals("5")){
                                    holder.radioGrup.setEnabled(false);
                                    holder.radioGrup.setClickable(false);
                                    holder.radioGrup.getRootView().setEnabled(false);
                                }
                            }
                        }
                    }
                }
            }

            // Tags the new row with the shared holder, whose slots now point at this row's widgets
            // until the next row is built.
            view.setTag(holder);
        } else {
            // A recycled view is this position's own earlier row, so it is returned without
            // rebinding. The tag read back is the same shared holder instance.
            holder = (ViewHolder) view.getTag();
        }

        return view;
    }

    /**
     * Gathers every answer whose text contains "jpg", in answerList order. For each it records the
     * list index and the description of each question sharing its mapping id, then opens
     * FullScreenViewActivity on that set with the tapped row's image preselected.
     */
    private void showFullScreenImageView(int position) {
        // Deleting follows the same rules as editing: allowed only for level id "1" and a status
        // other than "4" or "5".
        boolean canDelete = true;

        if (!userSession.getKeyLevelId().equals("1")) {
            canDelete = false;
        }

        if(statusPM != null) {
            if(statusPM.equals("4") || statusPM.equals("5")){
                canDelete = false;
            }
        }

        ArrayList<Integer> positionList = new ArrayList<>();
        ArrayList<String> imagePathList = new ArrayList<>();
        ArrayList<String> imageDescList = new ArrayList<>();
        int imageSelected = 0;

        for(int i=0; i<answerList.size(); i++){
            PMOrderMetadata answer = answerList.get(i);

            // Only answers containing "jpg" count as images. For example, answers [a.jpg, 12,
            // b.jpg] give positions [0, 2] and paths [a.jpg, b.jpg].
            if (answer.getAnswer() != null && answer.getAnswer().contains("jpg")){
                positionList.add(i);
                imagePathList.add(answer.getAnswer());

                // Adds one description per question with a matching mapping id. The description
                // list therefore lines up with the path list only when each mapping id belongs to
                // exactly one question.
                for(QuestionAnswerJoinMasterQuestion question : questionList){
                    if(question.getQuestionAnswerMappingId().equals(answer.getQuestionAnswerMappingId())) {
                        imageDescList.add(question.getQuestionDesc());
                    }
                }
            }
        }

        // Finds the gallery entry for the tapped row. With positions [0, 2] and the tapped
        // question mapped to the answer at index 2, imageSelected becomes 1. With no match it
        // stays 0, and if several match the last one wins.
        for(int j=0; j<positionList.size(); j++){
            if(questionList.get(position).getQuestionAnswerMappingId().equals(answerList.get(positionList.get(j)).getQuestionAnswerMappingId())){
                imageSelected = j;
            }
        }

        // Request code 1 identifies this launch when the result reaches the host activity's
        // onActivityResult.
        Intent i = new Intent(activity, FullScreenViewActivity.class);
        // The three lists are sent as parallel extras, along with the flags. The receiver reads
        // them under these exact key names.
        i.putExtra("tipe_image", "multiple");
        i.putExtra("canDelete", canDelete);
        i.putExtra("imageSelected", imageSelected);
        i.putExtra("imagePosition", positionList);
        i.putExtra("imagePath", imagePathList);
        i.putExtra("imageDesc", imageDescList);
        activity.startActivityForResult(i, 1);
    }

    /**
     * Appends a fresh answer on its first change and ignores later calls for the same object. This
     * relies on contains, and therefore on the answer's equals, to recognise it.
     */
    private void putAnswer(PMOrderMetadata answer) {
        if (!answerList.contains(answer)) {
            answerList.add(answer);
        }
    }

    /**
     * Only delegates to ArrayAdapter so observers redraw the list. Rows already built come back
     * from getView unchanged, since recycled views are returned without rebinding.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Returns the live shared list, not a copy, so the caller sees every edit the row listeners
     * have made.
     */
    public ArrayList<PMOrderMetadata> getAnswerList(){
        return answerList;
    }

    /**
     * Empties the shared list in place, so the caller's reference is emptied too. Afterwards the
     * sizes differ and getView falls back to searching by mapping id.
     */
    public void clearAnswerList(){
        answerList.clear();
    }

    /**
     * Appends to the shared list and redraws. When the result holds one answer per question in
     * question order, the sizes match and getView pairs answers by position.
     */
    public void addAnswerList(ArrayList<PMOrderMetadata> newAnswerList){
        answerList.addAll(newAnswerList);
        notifyDataSetChanged();
    }

    /**
     * Widget slots for one row. Only the slots for that row's answer type are refilled on each
     * build; the others keep widgets from earlier rows.
     */
    class ViewHolder {
        TextView description;
        View warning;
        EditText remark;
        Spinner spQuestion;
        RadioGroup radioGrup;
        RelativeLayout separator;
        RelativeLayout separator2;
        Button btnCamera;
        ProgressBar loading;
        ImageView thumbnail;
        RelativeLayout layoutPic;
    }
}
