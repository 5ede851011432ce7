/*
 * Shows Spmk records in a list view, one row per record, with its TT number, the site ID and site
 * name of the CM order found for that TT number, and how long ago the record was updated. spmkList
 * holds the rows now shown, and spmkListFilter keeps the full list given to the constructor. The
 * filter builds its result from the full list, and publishResults swaps that result in as spmkList
 * before refreshing the view.
 */
package com.cydenix.woms.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.bean.Spmk;
import com.cydenix.woms.bean.ViewCMOrder;
import com.cydenix.woms.dao.ViewCMOrderDAO;
import com.cydenix.woms.utility.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MaterialListAdapter extends BaseAdapter implements Filterable {
    /**
     * The time-zone-converted update date must match this pattern; a string that fails to parse
     * leaves the row's update time blank.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date targetTime, updateDate;
    private ViewCMOrderDAO viewCMOrderDAO;
    private Activity activity;
    private LayoutInflater inflater = null;
    private ArrayList<Spmk> spmkList;
    /**
     * This is the full, unfiltered list. Every filter query reads from it, so a new query is
     * matched against all records and not only the rows the last query left.
     */
    private ArrayList<Spmk> spmkListFilter;
    public MaterialListAdapter(Activity activity, ArrayList<Spmk> list) {
        this.activity = activity;
        this.spmkList = list;
        this.spmkListFilter = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewCMOrderDAO = new ViewCMOrderDAO(activity);
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView TtNo;
        TextView SiteId;
        TextView SiteName;
        TextView UpdateDate;
    }

    /**
     * Paired with getItemViewType returning the position, each row is its own view type, so a view
     * passed back for reuse was last bound to this same position. One is returned even for an
     * empty list, because a list view needs at least one view type.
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
        return spmkList == null ? 0 : spmkList.size();
    }

    @Override
    public Object getItem(int position) {
        return spmkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Spmk spmk = spmkList.get(position);
        // The site ID and site name come from the CM order for this TT number, looked up through
        // the DAO on every getView call.
        ViewCMOrder viewCMOrder = viewCMOrderDAO.getCmOrderByTtNo(spmk.getSpmkTtNo());
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.list_spmk, null);
            holder.TtNo = (TextView) view.findViewById(R.id.tt_no);
            holder.SiteId = (TextView) view.findViewById(R.id.site_id);
            holder.SiteName = (TextView) view.findViewById(R.id.site_name);
            holder.UpdateDate = (TextView) view.findViewById(R.id.update_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.TtNo.setText("# "+spmk.getSpmkTtNo());
        holder.SiteId.setText(viewCMOrder.getSiteId());
        holder.SiteName.setText(viewCMOrder.getSiteName());
        try {
            // DateUtil first shifts the stored update time into the device's time zone, then df
            // parses the shifted string.
            updateDate = df.parse(DateUtil.convertToCurrentTimeZone(spmk.getUpdateDate()));
        } catch (ParseException e) {
            e.printStackTrace();
            updateDate = null;
        }
        if (updateDate != null) {
            long epoch2 = updateDate.getTime();
            // The text uses minute resolution, so an update at 10:00 viewed at 10:05 reads "5
            // minutes ago".
            holder.UpdateDate.setText("" + DateUtils.getRelativeTimeSpanString(epoch2, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        } else {
            holder.UpdateDate.setText("");
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Filtering the result
            @Override
            protected FilterResults performFiltering(CharSequence stringFilter) {
                FilterResults results = new FilterResults();
                // Matching ignores case because both the query and each TT number are lower-cased,
                // so "tt12" matches "TT123". An empty query matches every record, since every
                // string contains the empty string.
                final String constraint = stringFilter.toString().toLowerCase();
                final ArrayList<Spmk> list;
                list = new ArrayList<>();

                if (constraint != null) {
                    for (Spmk s : spmkListFilter) {
                        if (s.getSpmkTtNo().toLowerCase().contains(constraint.toString())) {
                            list.add(s);
                        }
                    }
                    results.count = list.size();
                    results.values = list;
                } else {
                    results.count = spmkListFilter.size();
                    results.values = spmkListFilter;
                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list is replaced here; spmkListFilter keeps the full data for the
                // next query.
                spmkList = (ArrayList<Spmk>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
