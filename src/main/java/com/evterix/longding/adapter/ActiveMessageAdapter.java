/*
 * Binds each announcement record to a list row. It reuses a recycled row and its holder when one
 * is given, loads the record's picture through the shared image loader, and shows the title and a
 * date range cut from the begin and end timestamps.
 */
package com.evterix.longding.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.flashview.ImageLoaderTools;
import com.evterix.longding.R;
import com.evterix.longding.basic.BasicListAdapter;
import com.evterix.longding.bean.ActiveForDb;
import com.evterix.longding.utils.Constant;

import java.util.List;

/**
 * 活动公告列表的adapter
 */

public class ActiveMessageAdapter extends BasicListAdapter<ActiveForDb> {

	/**
	 * Obtained once in the constructor from ImageLoaderTools.getInstance, so getView does not look
	 * it up again for each row.
	 */
	ImageLoaderTools imageLoaderTools;
	public ActiveMessageAdapter(List<ActiveForDb> list, Context context) {
		super(list, context);
		imageLoaderTools = ImageLoaderTools.getInstance(context);

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder is stored as the tag. Otherwise the holder already attached to the recycled row
		// is reused.
		if (view==null){
			view = mInflater.inflate(R.layout.item_activemessage, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}

		ActiveForDb bean = mList.get(position);

		//加载活动图片
		imageLoaderTools.display(Constant.getPicUrl(bean.getPicpath()), holder.getIvActivePic());
		//获得活动标题
		holder.getTvActiveTitle().setText(bean.getTitle());


		// Keeps only the text before the first "T": for "aTb" the result is "a". A string with no
		// "T" is kept whole.
		String begintime = bean.getBegintime().split("T")[0];
		String endtime = bean.getEndtime().split("T")[0];

		holder.getTvActiveTime().setText("活动时间:"+ begintime +"至"+ endtime);

		return view;
	}



	/**
	 * Looks up each child view the first time it is asked for and caches it, so a recycled row
	 * calls findViewById only once per child.
	 */
	class ViewHolder {

		private View view;
		private ImageView ivActivePic;
		private TextView tvActiveTitle;
		private TextView tvActiveTime;
		public ViewHolder(View view) {

			this.view = view;
		}
		public ImageView getIvActivePic() {
			if (ivActivePic==null){
				ivActivePic = (ImageView) view.findViewById(R.id.iv_active_pic);
			}
			return ivActivePic;
		}

		public TextView getTvActiveTitle() {
			if (tvActiveTitle==null){
				tvActiveTitle = (TextView) view.findViewById(R.id.tv_active_title);
			}
			return tvActiveTitle;
		}

		public TextView getTvActiveTime() {
			if (tvActiveTime==null){
				tvActiveTime = (TextView) view.findViewById(R.id.tv_active_time);
			}
			return tvActiveTime;
		}
	}
}
