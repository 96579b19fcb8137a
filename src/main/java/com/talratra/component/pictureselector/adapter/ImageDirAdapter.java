/*
 * Backs a list of image folders, one row per ImageFloder showing its first image as a thumbnail,
 * its name and its image count in brackets. Rows use the holder pattern: a newly inflated row gets
 * a Holder stored as its tag, and recycled rows reuse it.
 */
package com.talratra.component.pictureselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratra.component.pictureselector.ImageLoader;
import com.talratra.component.pictureselector.R;
import com.talratra.component.pictureselector.bean.ImageFloder;

import java.util.List;

public class ImageDirAdapter extends BaseAdapter
{

	private Context mContext;
	private List<ImageFloder> mList;

	public ImageDirAdapter(Context mContext, List<ImageFloder> list)
	{
		this.mContext = mContext;
		this.mList = list;
	}
	
	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.image_dir_item, null);
			// The Holder constructor stores itself as the view's tag, so the getTag below works
			// for both new and recycled rows.
			new Holder(convertView);
		}
		Holder holder = (Holder) convertView.getTag();
		
		// The shared ImageLoader loads the folder's first image path into the row's thumbnail.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(mList.get(position)
				.getFirstImagePath(), holder.imageView);
		
		holder.name.setText(mList.get(position).getName());
		// A folder with 12 images shows "(12)".
		holder.count.setText("(" + mList.get(position).getCount() + ")");

		return convertView;
	}

	private class Holder
	{
		private ImageView imageView;
		private TextView name;
		private TextView count;

		public Holder(View view)
		{
			imageView = (ImageView) view.findViewById(R.id.pic);
			name = (TextView) view.findViewById(R.id.dir_name);
			count = (TextView) view.findViewById(R.id.dir_count);
			view.setTag(this);
		}
	}

}
