/*
 * Binds each VideoRoomBean to a row showing its room name and live state. Recycled rows are reused
 * through a ViewHolder stored in the row's tag. The holder looks up each TextView once, on first
 * use, and keeps it.
 */
package com.evterix.longding.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterix.longding.R;
import com.evterix.longding.basic.BasicListAdapter;
import com.evterix.longding.bean.VideoRoomBean;

import java.util.List;

/**
 * 直播室列表的adapter
 */
public class LiveVideoAdapter extends BasicListAdapter<VideoRoomBean> {

	public LiveVideoAdapter(List<VideoRoomBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// A new row is inflated only when there is nothing to recycle. The holder goes into the
		// tag so that later reuse skips the findViewById calls.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_live_video, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		VideoRoomBean bean = mList.get(position);
		holder.getTvRoomName().setText(bean.getRoomName());
		// isOpened chooses the live label; otherwise the upcoming label is shown.
		holder.getTvRoomState().setText(bean.isOpened() ? "直播中" : "即将开启");
		return view;
	}

	class ViewHolder {

		private View view;
		private TextView tvRoomName;
		private TextView tvRoomState;

		public ViewHolder(View view) {
			this.view = view;
		}

		public TextView getTvRoomName() {
			// Looked up on the first call only; later calls for the same row return the cached
			// view.
			if (tvRoomName == null) {
				tvRoomName = (TextView) view.findViewById(R.id.tv_room_name);
			}
			return tvRoomName;
		}

		public TextView getTvRoomState() {
			if (tvRoomState == null) {
				tvRoomState = (TextView) view.findViewById(R.id.tv_room_state);
			}
			return tvRoomState;
		}
	}
}
