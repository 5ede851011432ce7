/*
 * Lists the tenants of a PM order by name, each with a coloured dot showing whether its answers
 * are complete. For every row, getView asks PMOrderMetadataTenantDAO whether metadata exists for
 * this order and tenant, and how many answers are stored. It then compares that count with the
 * questionSize given by the caller. The dot is green only when metadata exists and the count
 * reaches questionSize, and red in every other case.
 */
package com.cydenix.woms.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.bean.Tenant;
import com.cydenix.woms.dao.PMOrderMetadataTenantDAO;

import java.util.ArrayList;

public class TenantListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;

    private ArrayList<Tenant> tenantList = null;
    private String pmOrderId;
    private int questionSize;

    public TenantListAdapter(Activity a, ArrayList<Tenant> tenantList, String pmOrderId, int questionSize) {
        activity = a;
        this.tenantList = tenantList;

        this.pmOrderId = pmOrderId;
        this.questionSize = questionSize;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not called for it.
        return tenantList == null ? 0 : tenantList.size();
    }

    @Override
    public Object getItem(int i) {
        return tenantList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Tenant tenant = tenantList.get(position);
        // A fresh row inflates the layout and caches the name view and indicator. A recycled row
        // reuses them.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_tenant_item, null);
            holder.txtTenantName = (TextView) view.findViewById(R.id.tenant_name);
            holder.warning = view.findViewById(R.id.tenant_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.txtTenantName.setText(tenant.getTenantName());

        // A new DAO queries the database on each bind, so the dot reflects stored answers at draw
        // time. Calling notifyDataSetChanged redraws it after answers change.
        PMOrderMetadataTenantDAO metadataTenantDAO = new PMOrderMetadataTenantDAO(activity);
        boolean isAnswered = metadataTenantDAO.isMetadataByTenantExist(pmOrderId, tenant.getTenantID());
        int answerSize = metadataTenantDAO.getCountPMOrderMetadataTenantByPmOrderIdAndTenantId(pmOrderId, tenant.getTenantID());
        if (isAnswered){
            // For example, with questionSize 10, seven stored answers give red, and ten or more
            // give green.
            if (answerSize < questionSize){
                // setBackground exists only from API 16. Older devices get the same drawable
                // through setBackgroundResource.
                if (Build.VERSION.SDK_INT < 16)
                    holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
                else
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_red_24dp));
            }else{
                if (Build.VERSION.SDK_INT < 16)
                    holder.warning.setBackgroundResource(R.drawable.ic_circle_green_24dp);
                else
                    holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_green_24dp));
            }
        }else{
            // With no stored metadata for the tenant, the dot is red regardless of the count.
            if (Build.VERSION.SDK_INT < 16)
                holder.warning.setBackgroundResource(R.drawable.ic_circle_red_24dp);
            else
                holder.warning.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_circle_red_24dp));
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView txtTenantName;
        /**
         * Only the background of this view is set.
         */
        View warning;
    }
}
