/*
 * Binds image paths to square grid cells for the photo picker, with a selection checkbox shown
 * only in multi mode. Selection state lives in PhotoBrowseActivity's static mSelectedImage and
 * maxSelectCount; the adapter reads them to draw the check mark and enforce the limit, but leaves
 * changes to the list to the onPictureClickListener.
 */
package com.talratra.component.pictureselector.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talratra.component.pictureselector.CommonUtil;
import com.talratra.component.pictureselector.PhotoBrowseActivity;
import com.talratra.component.pictureselector.R;
import com.talratra.component.pictureselector.widget.AlertMsgDialog;
import com.talratra.component.pictureselector.widget.ViewHolder;

import java.util.List;

public class ImgGrideAdapter extends CommonAdapter<String>
{

	private onPictureClickListener mListener;
	private boolean isSingle;
	private int diaplayWidth;
	public ImgGrideAdapter(Context context, List<String> mDatas, int itemLayoutId,boolean isSingle)
	{
		super(context, mDatas, itemLayoutId);
		 this.isSingle=isSingle;
		 // Each cell is a quarter of the display width, e.g. 1080 px gives 270 px squares.
		 diaplayWidth=CommonUtil.getDisplayWidth(context)/4;
	}
	public void setOnPictureClickListener(onPictureClickListener listener){
		this.mListener=listener;
	}

	@Override
	public void convert(final ViewHolder holder,final String item)
	{
		//设置no_pic
        holder.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        //设置图片
        holder.setImageByUrl(R.id.id_item_image, item);
		//取得图片
		final ImageView mImageView = holder.getView(R.id.id_item_image);
		//取得图片选择框
		final ImageView mSelect = holder.getView(R.id.id_item_select);
		//当单选是隐藏选择框
		if(isSingle){
			mSelect.setVisibility(View.GONE);
		}else{
			mSelect.setVisibility(View.VISIBLE);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(diaplayWidth, diaplayWidth);
		mImageView.setLayoutParams(lp);
		mImageView.setColorFilter(null);
		//设置选择框的点击事件
		mSelect.setOnClickListener(new View.OnClickListener()
		{
			//已选则取消选择，未选则在未达上限时选中
			@Override
			public void onClick(View v)
			{
				// The adapter only flips the icon; the list changes only if a listener adds or
				// removes the path, so without a listener nothing is recorded.
				if(PhotoBrowseActivity.mSelectedImage.contains(item)){
				
					mSelect.setBackgroundResource( R.drawable.circular_uncheck);
					if(mListener!=null){
						mListener.onRemovePicture(item);
					}
					
				}else{
					// With the limit at 9 and 9 already chosen, a tap on an unchecked image shows
					// the alert and leaves it unchecked.
					if(PhotoBrowseActivity.mSelectedImage.size()>= PhotoBrowseActivity.maxSelectCount){
						new AlertMsgDialog(mContext,"你最多只能选择"+ PhotoBrowseActivity.maxSelectCount+"张照片","确定",null).show();
						
					}else{
						mSelect.setBackgroundResource(R.drawable.circular_check);
						if(mListener!=null){
							mListener.onAddPicture(item);
						}
						
					}
				}
				
			}
		});
		// The check state is redrawn on every bind because cells are reused for other paths.
		if(PhotoBrowseActivity.mSelectedImage
				.contains(item))
		{
			mSelect.setBackgroundResource(R.drawable.circular_check);
		}else{
			mSelect.setBackgroundResource( R.drawable.circular_uncheck);
		}
	}
	/**
	 * Both callbacks receive the path of the image being checked or unchecked.
	 */
	public interface onPictureClickListener{
		public void onAddPicture(String path);
		public void onRemovePicture(String path);
	}
}
