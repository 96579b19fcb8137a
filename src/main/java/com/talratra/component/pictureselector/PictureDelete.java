/*
 * Opens PreviewDeleteActivity on a list of paths and a start index, and passes the list that comes
 * back to a listener. The constructor registers a local broadcast receiver for the delete-result
 * action. When PreviewDeleteActivity broadcasts the remaining paths, the receiver calls onResult
 * and then unregisters itself, so each instance delivers at most one result.
 */
package com.talratra.component.pictureselector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class PictureDelete {
	
	private Context mContext;
	private onPictureDeleteListener mListener;
	private PictureDeleteReciver reciver;
	private ArrayList<String> pictureList;
	private int position;
	private int maxCount = -1; // 最多选择图片数
	
	/**
     * Create a new PictureDelete instance
     *
     * @param mContext the context to use
     * @param list the image list to select
     * @param position the image 's index in list
     * @param mListener Delete result listener
     */
	public PictureDelete(Context mContext, List<String> list, int position ,onPictureDeleteListener mListener) {
		super();
		this.mContext = mContext;
		this.mListener = mListener;
		// The caller's list must be an ArrayList, or this cast throws ClassCastException.
		this.pictureList = (ArrayList<String>) list;
		this.position = position;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talratra.component.pictureselector.deleteimage");
		reciver = new PictureDeleteReciver();
		// Registered in the constructor, before show starts the activity, so the result broadcast
		// has a receiver waiting.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(reciver, filter);
	}
	
	public void show(){
		Intent intent = new Intent(mContext, PreviewDeleteActivity.class);
		intent.putStringArrayListExtra("paths", this.pictureList);
		intent.putExtra("position", position);
		mContext.startActivity(intent);
	}
	
	public interface onPictureDeleteListener{
		public void onResult(List<String> pictures);
	}
	
	class PictureDeleteReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mListener != null){
				// Hands over the paths that were not deleted; getStringArrayListExtra returns null
				// if the extra is missing.
				mListener.onResult(intent.getStringArrayListExtra("result_image"));
			}
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(reciver);
		}
		
	}

}
