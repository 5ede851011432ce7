/*
 * Shows CMOrderMilestone records as history rows with submission time, milestone name, result file
 * name and status label. getView converts each stored submission date through
 * DateUtil.convertToCurrentTimeZone, parses it as "yyyy-MM-dd HH:mm:ss" and reformats it as day,
 * short month name, year and time. A date that cannot be parsed shows "-". Milestone and status
 * codes are mapped to fixed English labels. The session level check in the constructor mirrors the
 * other adapters.
 */
package com.cydenix.woms.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.bean.CMOrderMilestone;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TTHistoryAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    boolean viewReport = false;

    private ArrayList<CMOrderMilestone> cmOrderMilestoneList = null;

    private Context mContext;
    private UserSession userSession;

    public TTHistoryAdapter(Activity a, ArrayList<CMOrderMilestone> cmOrderMilestoneList) {
        activity = a;
        mContext = a;
        this.cmOrderMilestoneList = cmOrderMilestoneList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        userSession = new UserSession(activity);
        // Only the level id "3" sets viewReport.
        if (!userSession.getKeyLevelId().equals("3")) {
        } else {
            viewReport = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cmOrderMilestoneList.size();
    }

    @Override
    public Object getItem(int position) {
        return cmOrderMilestoneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final CMOrderMilestone cmOrderMilestone = cmOrderMilestoneList.get(position);
        // A fresh row inflates the layout and caches its four text views in the holder. A recycled
        // row reuses the holder.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_tt_history_item, null);
            holder.cmSubmittedDate = (TextView) view.findViewById(R.id.cm_submitted_date);
            holder.cmMilestone = (TextView) view.findViewById(R.id.cm_milestone);
            holder.cmResult = (TextView) view.findViewById(R.id.cm_result);
            holder.cmStatus = (TextView) view.findViewById(R.id.cm_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // date stays null when parsing throws, which makes the text below fall back to "-".
        Date date = null;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = df.parse(DateUtil.convertToCurrentTimeZone(cmOrderMilestone.getCmSubmittedDate()));
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // "MMM" gives a month abbreviation in the default locale, so the result reads like
        // "05-Mar-…" in English.
        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        String newDateStr = date != null ? postFormater.format(date) : "-";
        holder.cmSubmittedDate.setText(newDateStr);

        String filename = null;
        String txtResult = null;

        // A null or empty result is shown as "-".
        if (cmOrderMilestone.getCmResult() != null && !cmOrderMilestone.getCmResult().equals("")){
            txtResult = cmOrderMilestone.getCmResult();
        }else{
            txtResult = "-";
        }

        // Keeps the text after the last "/", so "uploads/cm/report.pdf" shows "report.pdf". With
        // no slash, lastIndexOf returns -1 and the whole string is kept, including "-".
        filename = txtResult.substring(txtResult.lastIndexOf("/") + 1);
        holder.cmResult.setText(filename);

        // Codes "0" to "3" map to Response, Restore, Resolve and Pre Restore. Any other code sets
        // no text.
        if (cmOrderMilestone.getCmMilestone().equals("0")) {
            holder.cmMilestone.setText("Response");
        } else if (cmOrderMilestone.getCmMilestone().equals("1")) {
            holder.cmMilestone.setText("Restore");
        } else if (cmOrderMilestone.getCmMilestone().equals("2")) {
            holder.cmMilestone.setText("Resolve");
        } else if (cmOrderMilestone.getCmMilestone().equals("3")) {
            holder.cmMilestone.setText("Pre Restore");
        }

        // Codes "3" to "6" map to In Progress, Complete, Rejected and Close. Any other code sets
        // no text.
        if (cmOrderMilestone.getCmStatus().equals("3")){
            holder.cmStatus.setText("In Progress");
        }else if (cmOrderMilestone.getCmStatus().equals("4")){
            holder.cmStatus.setText("Complete");
        }else if (cmOrderMilestone.getCmStatus().equals("5")){
            holder.cmStatus.setText("Rejected");
        }else if (cmOrderMilestone.getCmStatus().equals("6")){
            holder.cmStatus.setText("Close");
        }

        return view;
    }

   class ViewHolder {
        TextView cmSubmittedDate;
        TextView cmMilestone;
        TextView cmResult;
        TextView cmStatus;
   }
}
