/*
 * Fills teacher rows with an avatar, nickname and introduction from each TeacherBean. Rows are
 * recycled through a ViewHolder in the row's tag, and the holder finds each child view on first
 * use. Avatars load through an ImageLoaderTools instance obtained once in the constructor. The
 * bean's picture path goes through Constant.getPicUrl before loading.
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
import com.evterix.longding.bean.TeacherBean;
import com.evterix.longding.utils.Constant;

import java.util.List;

/**
 * 老师列表的adapter
 */
public class TeacherAdapter extends BasicListAdapter<TeacherBean> {

	/**
	 * Obtained with getInstance in the constructor and reused for every row.
	 */
	ImageLoaderTools imageLoaderTools;

	public TeacherAdapter(List<TeacherBean> list, Context context) {
		super(list, context);
		imageLoaderTools = ImageLoaderTools.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_teacher, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		TeacherBean bean = mList.get(position);
		//加载老师头像
		imageLoaderTools.display(Constant.getPicUrl(bean.getPicurl()), holder.getIvTeacherIcon());
		holder.getTvTeacherName().setText(bean.getNickname());
		holder.getTvTeacherContent().setText(bean.getIntroduce());
		return view;
	}

	class ViewHolder {

		private View view;
		private ImageView ivTeacherIcon;
		private TextView tvTeacherName;
		private TextView tvTeacherContent;

		public ViewHolder(View view) {
			this.view = view;
		}

		public ImageView getIvTeacherIcon() {
			// Found once per row and cached; the name and introduction views work the same way.
			if (ivTeacherIcon == null) {
				ivTeacherIcon = (ImageView) view.findViewById(R.id.iv_teacher_icon);
			}
			return ivTeacherIcon;
		}

		public TextView getTvTeacherName() {
			if (tvTeacherName == null) {
				tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
			}
			return tvTeacherName;
		}

		public TextView getTvTeacherContent() {
			if (tvTeacherContent == null) {
				tvTeacherContent = (TextView) view.findViewById(R.id.tv_teacher_content);
			}
			return tvTeacherContent;
		}
	}
}
