/*
 * Backs a list of video folders, one row per ImageFloder showing a thumbnail of its first video,
 * its name and its count in brackets. Rows reuse a Holder kept in the view's tag, set when the row
 * is first inflated.
 */
package com.talratra.component.pictureselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratra.component.pictureselector.R;
import com.talratra.component.pictureselector.bean.ImageFloder;
import com.talratra.sdk.glide.GlideUtil;

import java.io.File;
import java.util.List;

public class VideoDirAdapter extends BaseAdapter
{

	private Context mContext;
	private List<ImageFloder> mList;

	public VideoDirAdapter(Context mContext, List<ImageFloder> list)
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
			// The Holder constructor tags the view with itself, which the getTag below relies on
			// for new and reused rows.
			new Holder(convertView);
		}
		Holder holder = (Holder) convertView.getTag();

		// GlideUtil builds the thumbnail from the first video's file; the path must be non-null,
		// since the File constructor rejects null.
		GlideUtil.getInstance().loadVideo(mContext,new File(mList.get(position).getFirstImagePath()),holder.imageView);

		holder.name.setText(mList.get(position).getName());
		// A folder with 4 videos shows "(4)".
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
