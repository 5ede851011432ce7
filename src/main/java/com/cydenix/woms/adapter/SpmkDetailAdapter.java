/*
 * Shows SPMK detail items as read-only rows, one per entry of the list passed to the constructor.
 * Each row takes its description from its item, and every field is disabled and made non-focusable
 * so nothing in the row can be edited or take focus. The material list is kept but not read by the
 * shown code. getSpmkDetailList returns the same list object the adapter was built with.
 */
package com.cydenix.woms.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.cydenix.woms.R;
import com.cydenix.woms.bean.Material;
import com.cydenix.woms.bean.SpmkDetail;

import java.util.ArrayList;

public class SpmkDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList<SpmkDetail> spmkDetailList = null;
	private ArrayList<Material> materialList = null;	

	public SpmkDetailAdapter(Activity activity,	ArrayList<SpmkDetail> spmkDetailList, ArrayList<Material> materialList) {
		this.activity = activity;
		this.spmkDetailList = spmkDetailList;
		this.materialList = materialList;
		// The inflater is fetched in the constructor; getView fetches it again only if it is still
		// null.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// An empty list gives zero rows; the list itself must not be null.
		return (spmkDetailList.size() > 0) ? spmkDetailList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return spmkDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		final SpmkDetail response = spmkDetailList.get(position);
		ViewHolder holder;
		
		// A new row inflates the layout and stores its four fields in the holder; a recycled row
		// reuses the holder from its tag.
		if (view == null) { // not inflated yet
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_spmk_detail, null);
			
			holder.material = (TextView) view.findViewById(R.id.material);
			holder.qty = (EditText) view.findViewById(R.id.qty);
			holder.unit = (TextView) view.findViewById(R.id.unit);
			holder.desc = (EditText) view.findViewById(R.id.desc);
			view.setTag(holder); // store
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Records which position the holder currently shows, since a recycled view moves between
		// positions.
		holder.ref = position;
		holder.desc.setText(response.getDesc());
		
		// Every field is disabled and made non-focusable, and any focus is cleared, so the rows
		// are read-only even though qty and desc are edit fields.
		holder.material.setEnabled(false);
		holder.material.setFocusable(false);
		holder.material.setFocusableInTouchMode(false);
		holder.material.clearFocus();
		
		holder.qty.setEnabled(false);
		holder.qty.setFocusable(false);
		holder.qty.setFocusableInTouchMode(false);
		holder.qty.clearFocus();

		holder.unit.setEnabled(false);
		holder.unit.setFocusable(false);
		holder.unit.setFocusableInTouchMode(false);
		holder.unit.clearFocus();
		
		holder.desc.setEnabled(false);
		holder.desc.setFocusable(false);
		holder.desc.setFocusableInTouchMode(false);
		holder.desc.clearFocus();
		
		return view;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	/**
	 * LayoutInflater's holder
	 */
	class ViewHolder {
		/**
		 * Position of the item this holder currently shows.
		 */
		int ref;
		
		TextView material;
		EditText qty;
		TextView unit;
		EditText desc;
	}

	/**
	 * Get SpmkDetailList
	 */
	public ArrayList<SpmkDetail> getSpmkDetailList() {
		// Returns the list passed to the constructor.
		return this.spmkDetailList;
	}
}
