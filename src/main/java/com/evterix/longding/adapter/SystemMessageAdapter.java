/*
 * Shows stored messages as list rows with a title, text and formatted creation time, and lets the
 * user delete one. Tapping a row's edit control opens a confirm dialog. On confirm, the message is
 * deleted from the database, then removed from the list, and the list view is refreshed.
 */
package com.evterix.longding.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evterix.longding.R;
import com.evterix.longding.basic.BasicListAdapter;
import com.evterix.longding.bean.MessageBean;
import com.evterix.longding.utils.DateParseUtils;
import com.evterix.longding.utils.DbHelper;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 *
 * 消息列表中的所有消息的适配器
 */

public class SystemMessageAdapter extends BasicListAdapter<MessageBean> {

	/**
	 * Taken once from the DbHelper singleton in the constructor and used for every delete.
	 */
	DbManager dbManager;

	public SystemMessageAdapter(List<MessageBean> list, Context context) {
		super(list, context);
		dbManager = DbHelper.getInstance().getDbManger();

	}
	@Override
	public View getView( final  int position,  View convertView,  ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;
		if (view==null) {
			view = mInflater.inflate(R.layout.item_listview_message, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}



		MessageBean bean = mList.get(position);



		holder.getTvTitle().setText(bean.getTitle());
		holder.getTvText().setText(bean.getText());


		// The long creation time is turned into display text by
		// DateParseUtils.parseLongToMessageTime.
		holder.getTvTime().setText(DateParseUtils.parseLongToMessageTime(bean.getCreateTime()));



		// A new listener is set on every bind and replaces the one left from the row's earlier
		// position. A recycled row therefore opens the dialog for the position it shows now.
		holder.getTvEdit().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showDialog(position);
			}
		});


		return view;
	}

	/**
	 * Inflates a fresh dialog_delete layout on each call. The position captured when the row was
	 * bound is used to index mList at the moment the user confirms.
	 */
	final void showDialog(final int position) {

		View view = View.inflate(mContext, R.layout.dialog_delete, null);
		Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();

		//确定删除事件
		btnEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Only a row that the database deleted leaves the shown list; if the database call
				// throws, the list stays as it is.
				try {
					MessageBean bean = mList.get(position);
					dbManager.delete(bean);

					mList.remove(position);
					notifyDataSetChanged();
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The dialog closes whether or not the delete succeeded.
				dialog.dismiss();
			}
		});

		//取消删除事件
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

	}


	/**
	 * Each child view is found on first request and cached, so findViewById runs once per child
	 * for each row.
	 */
	class ViewHolder {

		private View view;
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvText;
		private TextView tvEdit;


		public ViewHolder(View convertView) {

			this.view = convertView;

		}

		public TextView getTvTitle() {
			if (tvTitle ==null){
				tvTitle = (TextView) view.findViewById(R.id.tv_title);
			}
			return tvTitle;
		}

		public TextView getTvTime() {
			if (tvTime==null){
				tvTime = (TextView) view.findViewById(R.id.tv_time);
			}
			return tvTime;
		}

		public TextView getTvText() {
			if (tvText ==null){
				tvText = (TextView) view.findViewById(R.id.tv_text);
			}
			return tvText;
		}

		public TextView getTvEdit() {
			if (tvEdit ==null){
				tvEdit = (TextView) view.findViewById(R.id.tv_edit);
			}
			return tvEdit;
		}
	}
}
