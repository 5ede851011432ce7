/*
 * Lists TTHistory update entries, each with its author's full name, the remark and a relative time
 * such as "5 minutes ago". ttHistoryList and userList are parallel: the user at the same index is
 * shown as the entry's author, so userList must be at least as long as ttHistoryList. Each
 * timestamp passes through DateUtil.convertToCurrentTimeZone, is parsed, and is rendered relative
 * to the current clock at minute resolution. Readings of zero or one minute are replaced with
 * "just now".
 */
package com.cydenix.woms.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.bean.TTHistory;
import com.cydenix.woms.bean.User;
import com.cydenix.woms.utility.DateUtil;
import com.cydenix.woms.utility.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UpdateLogAdapter extends BaseAdapter{
    private Activity activity;
    private LayoutInflater inflater = null;
    boolean viewReport = false;
    /**
     * These initial lists are replaced by the constructor arguments.
     */
    private ArrayList<TTHistory> ttHistoryList = new ArrayList<>();

    private ArrayList<User> userList = new ArrayList<>();

    private Context mContext;
    private UserSession userSession;

    /**
     * Shared by all binds. If parsing fails, epoch keeps the value from the previous bind, or 0
     * before any.
     */
    long epoch;
    Date date;
    /**
     * One formatter is reused for every row. It expects "yyyy-MM-dd HH:mm:ss" after the time-zone
     * conversion.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public UpdateLogAdapter(Activity a, ArrayList<TTHistory> ttHistoryList, ArrayList<User> userList) {
        activity = a;
        mContext = a;
        this.ttHistoryList = ttHistoryList;
        this.userList = userList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        userSession = new UserSession(activity);
        if (!userSession.getKeyLevelId().equals("3")) {
        } else {
            viewReport = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ttHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return ttHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TTHistory ttHistory = ttHistoryList.get(position);
        // Read by the same index as the history entry, so both lists must stay aligned.
        final User user = userList.get(position);

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_update_log, null);
            holder.ttHUser = (TextView) view.findViewById(R.id.tt_h_user);
            holder.ttHDate = (TextView) view.findViewById(R.id.tt_h_date);
            holder.ttHRemark = (TextView) view.findViewById(R.id.tt_h_remark);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The name is followed by " : " so the remark reads on after it.
        holder.ttHUser.setText(user.getUserFullname() + " : ");
        holder.ttHRemark.setText(ttHistory.getTtHRemark());

        try {
            date = format.parse(DateUtil.convertToCurrentTimeZone(ttHistory.getTtHDate()));
            epoch = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // MINUTE_IN_MILLIS sets the smallest unit, so a span of 40 seconds reads as "0 minutes
        // ago".
        holder.ttHDate.setText("" + DateUtils.getRelativeTimeSpanString(epoch, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        // Compares against these exact English phrases, so the replacement applies only where the
        // platform produces that wording.
        if (holder.ttHDate.getText().equals("0 minutes ago") || holder.ttHDate.getText().equals("1 minute ago")){
            holder.ttHDate.setText("just now");
        }

        return view;
    }

    class ViewHolder {
        TextView ttHUser;
        TextView ttHDate;
        TextView ttHRemark;
    }
}
