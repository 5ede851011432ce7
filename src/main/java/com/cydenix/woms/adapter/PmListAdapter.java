/*
 * Shows PM orders in a list view. Each row holds the site name, site ID, order ID, period, a
 * relative "incoming" time, a status label and a colored indicator. pmOrderList holds the rows
 * shown, and pmOrderListfilter holds the full list from the constructor. getFilter reads a
 * combined "text|option" query, builds a new list from the full one, and publishResults swaps that
 * list in as pmOrderList and refreshes the view. Status codes are digit strings: getView maps them
 * to labels, the filter parses them as integers, and a set expiry date changes the row's look and
 * can be filtered on.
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
import com.cydenix.woms.bean.PMOrderStaff;
import com.cydenix.woms.utility.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PmListAdapter extends BaseAdapter implements Filterable {
    /**
     * The time-zone-converted created or updated date must match this pattern; a string that fails
     * to parse makes the row show " - " as its incoming time.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * This is a scratch value shared by all getView calls, and it is cleared to null before each
     * row sets it.
     */
    Date dateIncoming;

    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Holds the rows now shown; publishResults replaces this reference but never changes the
     * list's contents.
     */
    private List<PMOrderStaff> pmOrderList;
    /**
     * This is the full list from the constructor. Every filter query is matched against it, so
     * successive queries do not narrow each other.
     */
    private List<PMOrderStaff> pmOrderListfilter;

    /**
     * One list object starts out as both the shown list and the full list. Filtering later points
     * pmOrderList at a new list and leaves this one untouched.
     */
    public PmListAdapter(Activity activity, List<PMOrderStaff> list) {
        this.activity = activity;
        this.pmOrderList = list;
        this.pmOrderListfilter = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView towerName;
        TextView siteId;
        TextView towerPeriode;
        TextView incomingTime;
        TextView towerApproval;
        TextView pmOrderId;
        View warning;
    }

    /**
     * Paired with getItemViewType returning the position, each row is its own view type, so a view
     * passed back for reuse was last bound to this same position. One is the minimum a list view
     * accepts when the list is empty.
     */
    @Override
    public int getViewTypeCount() {
        return getCount() >= 1 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return pmOrderList != null ? pmOrderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getView, this method handles a null list and returns null.
        return pmOrderList != null ? pmOrderList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        PMOrderStaff pmOrder = pmOrderList.get(position);

        ViewHolder holder;
        // Child views are looked up once per inflated row and kept in the tag, so a reused view
        // skips the findViewById calls.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_pm_item, null);
            holder.towerName = (TextView) view.findViewById(R.id.tower_name);
            holder.siteId = (TextView) view.findViewById(R.id.site_id);
            holder.pmOrderId = (TextView) view.findViewById(R.id.pm_order_id);
            holder.incomingTime = (TextView) view.findViewById(R.id.pm_incoming_time);
            holder.towerPeriode = (TextView) view.findViewById(R.id.tower_periode);
            holder.towerApproval = (TextView) view.findViewById(R.id.tower_approval);
            holder.warning = view.findViewById(R.id.tower_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.towerName.setText(pmOrder.getSiteName());
        holder.siteId.setText(pmOrder.getSiteId());
        holder.pmOrderId.setText(pmOrder.getPmOrderId());
        holder.towerPeriode.setText(pmOrder.getPmOrderPeriodDesc());

        // The reset comes first so that, if this row's parse fails, a date left over from an
        // earlier row is never shown.
        dateIncoming = null;
        if (pmOrder != null) {
            try {
                // The updated date is used when present, and the created date only for orders
                // never updated. Either way, DateUtil shifts the string into the device's time
                // zone before parsing.
                if (pmOrder.getPmUpdatedDate() == null)
                    dateIncoming = df.parse(DateUtil.convertToCurrentTimeZone(pmOrder.getPmCreatedDate()));
                else
                    dateIncoming = df.parse(DateUtil.convertToCurrentTimeZone(pmOrder.getPmUpdatedDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (dateIncoming != null) {
            long epoch = dateIncoming.getTime();

            // The text uses minute resolution, so an order touched at 09:00 and viewed at 09:30
            // shows "30 minutes ago".
            holder.incomingTime.setText("" + DateUtils.getRelativeTimeSpanString(epoch, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        } else {
            holder.incomingTime.setText(" - ");
        }
        // Each known status sets a label and a text color. Codes "0" through "7" show the green
        // circle, while "9" and any unlisted code show the red block icon, and unlisted codes also
        // get the label " - ".
        switch (pmOrder.getPmStatus()) {
            case "0":
                holder.towerApproval.setText("New");
                holder.towerApproval.setTextColor(Color.BLUE);

                // View.setBackground exists only from API 16, so older devices set the drawable by
                // resource ID. The same split repeats in every branch below.
                if (Build.VERSION.SDK_INT < 16) {
                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                } else {
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_green_24dp));
                }
                break;
            case "1":
                holder.towerApproval.setText("Scheduled Request Approval");
                holder.towerApproval.setTextColor(Color.BLUE);
                if (Build.VERSION.SDK_INT < 16) {
                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                } else {
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_green_24dp));
                }
                break;
            case "2":
                holder.towerApproval.setText("Scheduled Rejected");
                holder.towerApproval.setTextColor(Color.RED);
                if (Build.VERSION.SDK_INT < 16) {
                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                } else {
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_green_24dp));
                }
                break;
            case "3":
                holder.towerApproval.setText("In Progress");
                holder.towerApproval.setTextColor(Color.BLUE);
                if (Build.VERSION.SDK_INT < 16) {
                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                } else {
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_green_24dp));
                }
                break;
            case "4":
                holder.towerApproval.setText("Result Request Approval Coordinator");
                holder.towerApproval.setTextColor(Color.BLUE);
                if (Build.VERSION.SDK_INT < 16) {
                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                } else {
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_green_24dp));
                }
                break;
            case "5":
                holder.towerApproval.setText("Result Request Approval Service Manager");
                holder.towerApproval.setTextColor(Color.BLUE);
                if (Build.VERSION.SDK_INT < 16) {
                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                } else {
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_green_24dp));
                }
                break;
            case "6":
                holder.towerApproval.setText("Result Request Rejected");
                holder.towerApproval.setTextColor(Color.RED);
                if (Build.VERSION.SDK_INT < 16) {
                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                } else {
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_green_24dp));
                }
                break;
            case "7":
                holder.towerApproval.setText("Close Complete");
                // Only this status takes its color from the app's green color resource instead of
                // a Color constant.
                holder.towerApproval.setTextColor(ContextCompat.getColor(activity, R.color.green));
                if (Build.VERSION.SDK_INT < 16) {
                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                } else {
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_green_24dp));
                }

                break;
            case "9":
                holder.towerApproval.setText("Block Access");
                holder.towerApproval.setTextColor(Color.RED);
                if (Build.VERSION.SDK_INT < 16) {
                    holder.warning.setBackgroundResource(R.drawable.ic_block_red_24dp);
                } else {
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_block_red_24dp));
                }
                break;
            default:
                holder.towerApproval.setText(" - ");
                if (Build.VERSION.SDK_INT < 16) {
                    holder.warning.setBackgroundResource(R.drawable.ic_block_red_24dp);
                } else {
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_block_red_24dp));
                }
                break;
        }
        // This check runs after the status switch so that it overrides it. An expired order gets
        // the red block, red text and a suffix, so status "3" becomes "In Progress (Expired)" in
        // red. A null expiry date skips the check.
        if (pmOrder.getExpDate() != null) {
            if (DateUtil.isExpired(pmOrder.getExpDate())) {
                if (Build.VERSION.SDK_INT < 16) {
                    holder.warning.setBackgroundResource(R.drawable.ic_block_red_24dp);
                } else {
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_block_red_24dp));
                }
                holder.towerApproval.setText(holder.towerApproval.getText() + " (Expired)");
                holder.towerApproval.setTextColor(Color.RED);
            }
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Filtering the result
            @Override
            protected FilterResults performFiltering(CharSequence stringFilter) {
                // The query must have the form "text|option", such as "tower|3". Splitting with
                // limit -1 keeps an empty text part, so "|0" gives text "" and option 0. The query
                // needs a "|" followed by an integer, or reading filter[1] or Integer.valueOf
                // throws.
                String[] filter = stringFilter.toString().split("\\|", -1);
                // Site names are lower-cased as well before the contains check, so matching
                // ignores case, and an empty text matches every name.
                String constraint = filter[0].toLowerCase();
                int popUpPosition = Integer.valueOf(filter[1]);

                FilterResults results = new FilterResults();
                ArrayList<PMOrderStaff> list = new ArrayList<>();
                if (constraint != null) {
                    // A null or empty full list leaves the result empty, with count 0.
                    if (pmOrderListfilter != null && pmOrderListfilter.size() > 0) {
                        for (PMOrderStaff p : pmOrderListfilter) {
                            // Options 0 and 1 match on site name only. Options 2 to 8 also require
                            // status 0 to 6, where status = option - 2, so option 4 keeps status
                            // 2. Option 9 requires status 9, and option 10 requires a non-null
                            // expiry date that DateUtil reports as expired. Any other option adds
                            // nothing and gives an empty result.
                            switch (popUpPosition) {
                                case 0:
                                    if (p.getSiteName().toLowerCase().contains(constraint)) {
                                        list.add(p);
                                    }
                                    break;
                                case 1:
                                    if (p.getSiteName().toLowerCase().contains(constraint)) {
                                        list.add(p);
                                    }
                                    break;
                                case 2:
                                    if (p.getSiteName().toLowerCase().contains(constraint)) {
                                        // The status is parsed as an integer here, so for options
                                        // 2 to 9 each record's status must be a numeric string.
                                        if (Integer.parseInt(p.getPmStatus()) == 0) {
                                            list.add(p);
                                        }
                                    }
                                    break;
                                case 3:
                                    if (p.getSiteName().toLowerCase().contains(constraint)) {
                                        if (Integer.parseInt(p.getPmStatus()) == 1) {
                                            list.add(p);
                                        }
                                    }
                                    break;
                                case 4:
                                    if (p.getSiteName().toLowerCase().contains(constraint)) {
                                        if (Integer.parseInt(p.getPmStatus()) == 2) {
                                            list.add(p);
                                        }
                                    }
                                    break;
                                case 5:
                                    if (p.getSiteName().toLowerCase().contains(constraint)) {
                                        if (Integer.parseInt(p.getPmStatus()) == 3) {
                                            list.add(p);
                                        }
                                    }
                                    break;
                                case 6:
                                    if (p.getSiteName().toLowerCase().contains(constraint)) {
                                        if (Integer.parseInt(p.getPmStatus()) == 4) {
                                            list.add(p);
                                        }
                                    }
                                    break;
                                case 7:
                                    if (p.getSiteName().toLowerCase().contains(constraint)) {
                                        if (Integer.parseInt(p.getPmStatus()) == 5) {
                                            list.add(p);
                                        }
                                    }
                                    break;
                                case 8:
                                    if (p.getSiteName().toLowerCase().contains(constraint)) {
                                        if (Integer.parseInt(p.getPmStatus()) == 6) {
                                            list.add(p);
                                        }
                                    }
                                    break;
                                case 9:
                                    if (p.getSiteName().toLowerCase().contains(constraint)) {
                                        if (Integer.parseInt(p.getPmStatus()) == 9) {
                                            list.add(p);
                                        }
                                    }
                                    break;
                                case 10:
                                    if (p.getSiteName().toLowerCase().contains(constraint)) {
                                        if (p.getExpDate() != null) {
                                            if (DateUtil.isExpired(p.getExpDate())) {
                                                list.add(p);
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // In this branch the result is a new ArrayList, which matches the cast in
                    // publishResults.
                    results.count = list.size();
                    results.values = list;
                } else {
                    results.count = pmOrderListfilter.size();
                    results.values = pmOrderListfilter;
                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list is swapped; pmOrderListfilter still holds every order for
                // the next query.
                pmOrderList = (ArrayList<PMOrderStaff>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Passes straight to BaseAdapter, which tells every registered observer, such as the list
     * view, to redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
