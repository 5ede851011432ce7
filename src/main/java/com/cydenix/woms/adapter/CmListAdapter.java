/*
 * Shows CM orders as list rows and filters them by site name. getView turns status and
 * current-action codes into labels and picks a milestone time according to the action. It shows
 * that time and the last update as relative times after converting them to the current time zone.
 * The rows display cmOrderList, while cmOrderListFilter keeps the full list that the filter
 * searches. Publishing a filter result replaces cmOrderList, so getCount, getItem and getView then
 * read the filtered list.
 */
package com.cydenix.woms.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.utility.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CmListAdapter extends BaseAdapter implements Filterable {
    private Activity activity;
    private LayoutInflater inflater = null;
    private ArrayList<ViewCMOrder> cmOrderList;
    /**
     * The full list passed to the constructor; searches always run against this, never against the
     * list currently shown.
     */
    private ArrayList<ViewCMOrder> cmOrderListFilter;
    private Date targetTime, updateDate;
    private SimpleDateFormat df;

    public CmListAdapter(Activity a, ArrayList<ViewCMOrder> cmOrder) {
        activity        = a;
        cmOrderList     = cmOrder;
        cmOrderListFilter   = cmOrder;

        inflater    = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notifyDataSetChanged();
    }

    /**
     * Because getItemViewType returns the position, each row is its own view type, so a recycled
     * view only comes back for the same position; 5 orders give 5 types, and an empty list still
     * reports 1.
     */
    @Override
    public int getViewTypeCount() { return this.getCount() >= 1 ? this.getCount() : 1; }

    @Override
    public int getItemViewType(int position) { return position; }

    @Override
    public int getCount() { return cmOrderList == null ? 0 : cmOrderList.size(); }

    @Override
    public ViewCMOrder getItem(int position) { return cmOrderList.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(inflater == null) inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewCMOrder cmOrder = cmOrderList.get(position);
        ViewHolder holder   = new ViewHolder();

        // A fresh holder is built on every call but is replaced by the tagged one when the view is
        // recycled.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_cm_item, null);

            holder.cmTtNo           = (TextView) convertView.findViewById(R.id.cm_tt_no);
            holder.ttCaseTenant     = (TextView) convertView.findViewById(R.id.tt_case_tenant);
            holder.cmSiteId         = (TextView) convertView.findViewById(R.id.site_id);
            holder.cmSiteName       = (TextView) convertView.findViewById(R.id.site_name);
            holder.tenantId         = (TextView) convertView.findViewById(R.id.tenant_id);
            holder.tenantName       = (TextView) convertView.findViewById(R.id.tenant_name);
            holder.cmStatus         = (TextView) convertView.findViewById(R.id.cm_status);
            holder.cmCurrAction     = (TextView) convertView.findViewById(R.id.cm_curr_action);
            holder.cmTtTargetTime   = (TextView) convertView.findViewById(R.id.cm_tt_target_time);
            holder.cmUpdateDate     = (TextView) convertView.findViewById(R.id.cm_update_date);
            holder.warning          = convertView.findViewById(R.id.tower_check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String timeStamp, milestone = null;
        boolean setColour = false;

        holder.cmTtNo.setText("# " + cmOrder.getTtNo());
        // getTtCaseTenant must not be null, since it is upper-cased directly.
        holder.ttCaseTenant.setText(cmOrder.getTtCaseTenant().toUpperCase());
        holder.cmSiteId.setText(cmOrder.getSiteId());
        holder.cmSiteName.setText(cmOrder.getSiteName());
        holder.tenantId.setText(cmOrder.getVendorId());
        holder.tenantName.setText(cmOrder.getVendorName());

        // Status codes become labels: 3 In Progress, 4 Complete, 5 Rejected and 6 Close in the
        // secondary colour, and 8 Block Access in red, which also picks the red block icon below.
        // Any other code leaves the label as it was.
        if(cmOrder.getCmStatus() != null) {
            if(cmOrder.getCmStatus().equals("3")) {
                holder.cmStatus.setText("In Progress");
                holder.cmStatus.setTextColor(ContextCompat.getColor(activity, R.color.secondaryText));
            } else if(cmOrder.getCmStatus().equals("4")) {
                holder.cmStatus.setText("Complete");
                holder.cmStatus.setTextColor(ContextCompat.getColor(activity, R.color.secondaryText));
            } else if(cmOrder.getCmStatus().equals("5")) {
                holder.cmStatus.setText("Rejected");
                holder.cmStatus.setTextColor(ContextCompat.getColor(activity, R.color.secondaryText));
            } else if(cmOrder.getCmStatus().equals("6")) {
                holder.cmStatus.setText("Close");
                holder.cmStatus.setTextColor(ContextCompat.getColor(activity, R.color.secondaryText));
            } else if(cmOrder.getCmStatus().equals("8")) {
                setColour = true;
                holder.cmStatus.setText("Block Access");
                holder.cmStatus.setTextColor(Color.RED);
            }
        }

        // The action code picks both the label and the milestone time: 0 uses the response time, 1
        // the recover time, 2 the restore time. Any other code leaves milestone null and the
        // target-time field untouched.
        if(cmOrder.getCmCurrAction() != null) {
            if(cmOrder.getCmCurrAction().equals("0")) {
                holder.cmCurrAction.setText("Response");
                milestone = cmOrder.getTtResponseTime();
            } else if(cmOrder.getCmCurrAction().equals("1")) {
                holder.cmCurrAction.setText("Restore");
                milestone = cmOrder.getTtRecoverTime();
            } else if(cmOrder.getCmCurrAction().equals("2")) {
                holder.cmCurrAction.setText("Resolve");
                milestone = cmOrder.getTtRestoreTime();
            }
        }

        if(setColour) {
            // setBackground exists only from Jelly Bean on, so older versions use
            // setBackgroundResource.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.warning.setBackgroundResource(R.drawable.ic_block_red_24dp);
            } else {
                holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_block_red_24dp));
            }
        } else {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
            } else {
                holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_green_24dp));
            }
        }

        // The format is created before the milestone check because the update-date parse below
        // uses it too.
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(milestone != null) {
            try {
                timeStamp = DateUtil.convertToCurrentTimeZone(milestone);
                targetTime = df.parse(timeStamp);
            } catch (ParseException e1) { e1.printStackTrace(); }

            // The milestone shows as a span at second granularity, such as "in 2 hours" or "5
            // minutes ago". It sits on red once the time has passed and on green while it is still
            // ahead.
            long epoch = targetTime.getTime();
            holder.cmTtTargetTime.setText(DateUtils.getRelativeTimeSpanString(epoch, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS) + "");

            if(epoch < System.currentTimeMillis())
                holder.cmTtTargetTime.setBackgroundColor(activity.getResources().getColor(R.color.red));
            else
                holder.cmTtTargetTime.setBackgroundColor(activity.getResources().getColor(R.color.green));
        }

        if(cmOrder.getCmUpdatedDate() != null) {
            try {
                String formatDate = DateUtil.convertToCurrentTimeZone(cmOrder.getCmUpdatedDate());
                updateDate = df.parse(formatDate);
            } catch (ParseException e1) { e1.printStackTrace(); }

            long timeEpoch = updateDate.getTime();
            // The update time is shown relative to now at minute granularity, with no background
            // colour.
            holder.cmUpdateDate.setText(DateUtils.getRelativeTimeSpanString(timeEpoch, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS) + "");
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() { super.notifyDataSetChanged(); }

    class ViewHolder {
        TextView cmTtNo, ttCaseTenant, cmStatus, cmUpdateDate, cmCurrAction, cmTtTargetTime;
        TextView cmSiteId, cmSiteName, tenantId, tenantName;
        View warning;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replacing the shown list redraws the rows, while the full list in
                // cmOrderListFilter stays intact for the next search.
                cmOrderList = (ArrayList<ViewCMOrder>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence stringFilter) {
                // Matching is a case-insensitive substring test on the site name, so "JAK" matches
                // a site named "Jakarta 2"; an empty query matches every order, since every string
                // contains the empty string.
                String constraint = stringFilter.toString().toLowerCase();

                FilterResults results = new FilterResults();
                ArrayList<ViewCMOrder> filter = new ArrayList<>();

                if(constraint != null) {
                    for(ViewCMOrder order : cmOrderListFilter)
                        if(order.getSiteName().toLowerCase().contains(constraint.toString()))
                            filter.add(order);

                    results.count = filter.size();
                    results.values = filter;
                } else {
                    results.count = cmOrderListFilter.size();
                    results.values = cmOrderListFilter;
                }
                return results;
            }
        };
    }
}
