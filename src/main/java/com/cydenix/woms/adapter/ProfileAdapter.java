/*
 * Shows a profile as rows of name and value, pairing two string lists by index. The row count
 * comes from the name list, so the value list must be at least as long. A null value is shown as
 * "-". Row views are reused through a holder stored in the view's tag.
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
import com.cydenix.woms.utility.UserSession;

import java.util.ArrayList;

/**
 * Adapter for profile list view
 */
public class ProfileAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater = null;
	private ArrayList<String> profileNameList, profileValueList;
	private UserSession userSession;
	
	public ProfileAdapter(final Activity activity, ArrayList<String> profileNameList, ArrayList<String> profileValueList) {
		this.activity = activity;
		this.profileNameList = profileNameList;
		this.profileValueList = profileValueList;
	}

	@Override
	public int getCount() {
		// The row count follows the name list only; a shorter value list makes getView fail at the
		// missing index.
		return profileNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return profileNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String name = profileNameList.get(position);
		final String value = profileValueList.get(position);
		
		ViewHolder holder;
		// The inflater is fetched once from the activity and kept for later rows.
		if (inflater == null) // only inflate when called for first time
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new row inflates the layout and keeps its two text views in the holder; a recycled row
		// reuses the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_profile, null);

			holder.profileName = (TextView) convertView.findViewById(R.id.profile_name);
			holder.profileValue = (TextView) convertView.findViewById(R.id.profile_value);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
			
		holder.profileName.setText(name);
        // A null value shows "-" so the field never keeps text from the row this view last showed.
        if (value != null) {
            holder.profileValue.setText(value);
        } else {
            holder.profileValue.setText("-");
        }
		return convertView;
	}

    /**
     * Reference to profile list view
     */
	class ViewHolder {
		TextView profileName;
		TextView profileValue;
	}	
}
