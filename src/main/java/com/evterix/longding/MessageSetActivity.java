/*
 * Lets the user switch push messages on or off with one switch, storing the choice under
 * SharedHelper.ISRECEIVEMESSAGE and enabling or disabling the PushAgent to match. Turning the
 * switch on takes effect at once. Turning it off first opens a confirm dialog, and only the ensure
 * button turns push off; the cancel button puts everything back to on.
 */
package com.evterix.longding;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterix.longding.basic.BasicActivity;
import com.evterix.longding.service.MyPushIntentService;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.utils.SharedHelper;
import com.evterix.longding.view.SwitchView;
import com.evterix.longding.view.SwitchView.OnStateChangedListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class MessageSetActivity extends BasicActivity implements OnClickListener {
	private TextView tvRight;
	private TextView tvTitle;
	private LinearLayout layoutBack;
	SwitchView svOpenMessage;
	PushAgent mPushAgent;
	@Override
	protected void bindView() {
		setContentView(R.layout.activity_message_set);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	protected void getIntents() {
		
		
	}

	@Override
	protected void initViews() {
		tvRight=$(R.id.tv_right);
		tvTitle=$(R.id.tv_title);
		layoutBack=$(R.id.layout_back);
		tvTitle.setText(getText(R.string.tv_message_set));
		tvRight.setVisibility(View.GONE);
		svOpenMessage=$(R.id.sv_open_message);
		
		mPushAgent = PushAgent.getInstance(this);
		// The switch starts from the stored choice, and when nothing has been saved yet the
		// default is true, so the switch starts on.
		svOpenMessage.setState(SharedHelper.getBoolean(SharedHelper.ISRECEIVEMESSAGE, true));
	}

	@Override
	protected void setListeners() {
		layoutBack.setOnClickListener(this);
		svOpenMessage.setOnStateChangedListener(new OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				// Enabling push also registers MyPushIntentService as the class that handles
				// incoming push intents.
				svOpenMessage.toggleSwitch(SwitchView.STATE_SWITCH_ON);
				SharedHelper.saveBoolean(SharedHelper.ISRECEIVEMESSAGE, true);
				
				mPushAgent.enable();
				mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
				
				Logger.e("打开");
			}

			@Override
			public void toggleToOff() {
				// Nothing is changed here; the switch state, the preference and the push agent are
				// only updated by the buttons in the dialog that remind opens.
				remind("关闭消息就不能接收最新的系统消息咯!");
				
			}
		});
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			onBackPressed();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("消息设置页面");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("消息设置页面");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Builds a two-button dialog from the dialog_open_qq layout, puts the given text into its
	 * message view, and closes it after either button has done its work.
	 */
	final void remind(String message) {
		View view = View.inflate(this, R.layout.dialog_open_qq, null);
		Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		TextView tvMessage = (TextView) view.findViewById(R.id.message);
		tvMessage.setText(message);
		final Dialog dialog=new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		
		btnEnsure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming sets all three pieces to off together: the switch, the stored flag
				// and the push agent.
				svOpenMessage.toggleSwitch(SwitchView.STATE_SWITCH_OFF);
				SharedHelper.saveBoolean(SharedHelper.ISRECEIVEMESSAGE, false);//消息通知,不接收
				mPushAgent.disable();
				dialog.dismiss();
				
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Cancelling repeats the same steps as toggleToOn, so the switch, the flag and the
				// push agent all end up on.
				svOpenMessage.toggleSwitch(SwitchView.STATE_SWITCH_ON);
				SharedHelper.saveBoolean(SharedHelper.ISRECEIVEMESSAGE, true);
				mPushAgent.enable();
				mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
				
				dialog.dismiss();
				
			}
		});
		
		
	}
}
