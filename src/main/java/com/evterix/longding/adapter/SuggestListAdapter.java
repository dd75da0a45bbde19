/*
 * Binds each SuggestBean's title, content and time into a suggestion row. Rows are inflated once
 * and then recycled. A ViewHolder kept in the row's tag caches the three TextViews, each found on
 * first use. getCount and getItem come from BasicListAdapter over the same list.
 */
package com.evterix.longding.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterix.longding.R;
import com.evterix.longding.basic.BasicListAdapter;
import com.evterix.longding.bean.SuggestBean;

import java.util.List;

/**
 * 最新建议列表的adapter
 */
public class SuggestListAdapter extends BasicListAdapter<SuggestBean> {

	public SuggestListAdapter(List<SuggestBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// Inflates only when convertView is null; otherwise it reads back the holder stored when
		// the row was first made.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_suggest, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// All three texts are set on every call, so a recycled row never keeps the previous item's
		// values.
		SuggestBean bean = mList.get(position);
		holder.getTvSuggestTitle().setText(bean.getTitle());
		holder.getTvSuggestContent().setText(bean.getContent());
		holder.getTvSuggestTime().setText(bean.getTime());
		return view;
	}

	class ViewHolder {

		private View view;
		private TextView tvSuggestTitle;
		private TextView tvSuggestContent;
		private TextView tvSuggestTime;

		public ViewHolder(View view) {
			this.view = view;
		}

		public TextView getTvSuggestTitle() {
			// The lookup runs only while the cached field is null, which means once per row.
			if (tvSuggestTitle == null) {
				tvSuggestTitle = (TextView) view.findViewById(R.id.tv_suggest_title);
			}
			return tvSuggestTitle;
		}

		public TextView getTvSuggestContent() {
			if (tvSuggestContent == null) {
				tvSuggestContent = (TextView) view.findViewById(R.id.tv_suggest_content);
			}
			return tvSuggestContent;
		}

		public TextView getTvSuggestTime() {
			if (tvSuggestTime == null) {
				tvSuggestTime = (TextView) view.findViewById(R.id.tv_suggest_time);
			}
			return tvSuggestTime;
		}
	}
}
