/*
 * Supplies notice rows to LimitScrollerView. Data arrives through setDatas, and getCount reports 0
 * until then. getView inflates a new notice view for index i, shows its title, and stores the
 * MenuBean as the view's tag.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.MenuBean;
import com.zenlemex.zhizhu.widget.LimitScrollerView;

import java.util.List;

public class HomeAnnounAdapter implements LimitScrollerView.LimitScrollAdapter {

	private Context mContext;
	private List<MenuBean> datas;

	public HomeAnnounAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setDatas(List<MenuBean> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public View getView(int i) {
		// Inflating with a null parent means layout_ attributes on the root of home_notice_item
		// are not applied.
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.home_notice_item, null, false);
		TextView notice = (TextView) view.findViewById(R.id.notice);
		// i must be in range 0 to getCount()-1. If datas was never set, this throws.
		MenuBean data = datas.get(i);
		view.setTag(data);

		notice.setText(data.getTitle());

		return view;
	}

}
