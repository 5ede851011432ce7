/*
 * Shows one or several images full screen in a swipeable pager with descriptions and their list
 * positions, taken from intent extras. With "tipe_image" equal to "multiple" it reads three
 * parallel lists and a starting index; otherwise it wraps a single position, path and description
 * into one-element lists starting at 0. canDelete and tipeImage are static, readable without a
 * reference to this activity. finishAndDelete returns the chosen position as RESULT_OK under
 * "position", which CmQuestionPictureActivity treats as a delete request under request code 1.
 */
package com.cydenix.woms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydenix.woms.R;
import com.cydenix.woms.adapter.FullScreenImageAdapter;
import com.cydenix.woms.customs.DepthPageTransformer;

import java.util.ArrayList;

public class FullScreenViewActivity extends Activity {
	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	public static boolean canDelete;
	public static String tipeImage;
	public int positionImageSelected = 0;
	ArrayList <Integer> positionList = new ArrayList<Integer>();
	ArrayList<String> imagePathList = new ArrayList<String>();
	ArrayList<String> imageDescList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);

		viewPager = (ViewPager) findViewById(R.id.pager);

		Intent i = getIntent();
		tipeImage = i.getStringExtra("tipe_image");
		// canDelete defaults to true when the extra is absent.
		canDelete = i.getBooleanExtra("canDelete", true);
		// "tipe_image" is required; a missing extra makes equals throw.
		if (tipeImage.equals("multiple")){
			positionImageSelected = i.getIntExtra("imageSelected" , 0);
			positionList =  i.getIntegerArrayListExtra("imagePosition");
			imagePathList = i.getStringArrayListExtra("imagePath");
			imageDescList = i.getStringArrayListExtra("imageDesc");
		} else {
			positionImageSelected = 0;
			int position = i.getIntExtra("imagePosition", 0);
			String imagePath = i.getStringExtra("imagePath");
			String imageDesc = i.getStringExtra("imageDesc");
			positionList.add(position);
			imagePathList.add(imagePath);
			imageDescList.add(imageDesc);
		}

		adapter = new FullScreenImageAdapter(FullScreenViewActivity.this,
				positionList, imagePathList, imageDescList);

		viewPager.setAdapter(adapter);
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		// displaying selected image first
		viewPager.setCurrentItem(positionImageSelected);
	}

	public void updateView() {
		// Finds the current page by the tag equal to its index as a string; if no view carries
		// that tag, nothing changes.
		View viewLayout = viewPager.findViewWithTag(String.valueOf(viewPager.getCurrentItem()));
		if (viewLayout!=null){
			RelativeLayout layoutTop = (RelativeLayout) viewLayout.findViewById(R.id.layoutTop);
			RelativeLayout layoutBottom = (RelativeLayout) viewLayout.findViewById(R.id.layoutBottom);
			// Top and bottom bars are toggled together, both following the top bar's current
			// visibility.
			if (layoutTop.getVisibility()==View.VISIBLE){
				layoutTop.setVisibility(View.GONE);
				layoutBottom.setVisibility(View.GONE);
			} else {
				layoutTop.setVisibility(View.VISIBLE);
				layoutBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	public void finishAndDelete(int position){
		Intent intent = new Intent();
		intent.putExtra("position", position);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
