/*
 * Shows two message entries, activity messages and system messages, each with a count of new rows,
 * the title of the last stored row and a formatted time. loadDate shows the loading layout, then
 * queries the local database on a worker thread and posts the results back through handler, which
 * fills in the views and hides the loading layout again. isLogin starts from the saved login flag
 * and is then kept current by a local broadcast receiver. That flag decides whether tapping system
 * messages opens that list or the login page. Data is reloaded from onResume, so returning from a
 * sub-page refreshes the counts.
 */
package com.evterix.longding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterix.longding.basic.BasicActivity;
import com.evterix.longding.bean.ActiveForDb;
import com.evterix.longding.bean.MessageBean;
import com.evterix.longding.drawable.LevelLoadingRenderer;
import com.evterix.longding.drawable.LoadingDrawable;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.DbHelper;
import com.evterix.longding.utils.MyApplication;
import com.evterix.longding.utils.SharedHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MessageActivity extends BasicActivity implements OnClickListener {

	private TextView tvTitle;
	private TextView tvRight;
	private LinearLayout layoutBack;
	private LinearLayout layoutActiveMsg;
	private LinearLayout layoutSystemMsg;
	LinearLayout layoutLoading;
	TextView tvCountActivemsg;
	TextView tvCountSystemmsg;
	TextView tvActivemsgTime;
	TextView tvActivemsgTitle;
	TextView tvSystemmsgTime;
	TextView tvSystemmsgTitle;
	/**
	 * Read from SharedHelper in initData and then overwritten by each login broadcast; onClick
	 * reads it to gate the system message page.
	 */
	boolean isLogin;
	private ImageView ivLoading;
	private LoadingDrawable loadingDrawable;
	
	DbManager dbManager;
	
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver loginBroadcastReceiver;

	@Override
	protected void bindView() {
		setContentView(R.layout.activity_message);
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
		tvTitle.setText(getText(R.string.tv_my_message));
		tvRight.setVisibility(View.GONE);
		layoutActiveMsg=$(R.id.layout_activemsg);
		layoutSystemMsg=$(R.id.layout_systemmsg);
		tvActivemsgTime=$(R.id.tv_activemsg_time);
		tvActivemsgTitle=$(R.id.tv_activemsg_title);
		tvCountActivemsg=$(R.id.tv_count_activemsg);
		tvSystemmsgTime=$(R.id.tv_systemmsg_time);
		tvSystemmsgTitle=$(R.id.tv_systemmsg_title);
		tvCountSystemmsg=$(R.id.tv_count_systemmsg);
		layoutLoading=$(R.id.layout_loading);
		ivLoading=$(R.id.iv_loading);
		layoutLoading.setVisibility(View.GONE);
		loadingDrawable=new LoadingDrawable(new LevelLoadingRenderer(this));
		ivLoading.setImageDrawable(loadingDrawable);
		
		
		//LOLLIPOP以上点击有水波纹效果
		if(MyApplication.isLOLLIPOP){
			layoutActiveMsg.setBackgroundResource(R.drawable.ripple_bg);
			layoutSystemMsg.setBackgroundResource(R.drawable.ripple_bg);
		}
	}

	@Override
	protected void setListeners() {
		layoutBack.setOnClickListener(this);
		layoutActiveMsg.setOnClickListener(this);
		layoutSystemMsg.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		// dbManager must be set before loadDate starts its worker thread, because the thread reads
		// this field.
		dbManager=DbHelper.getInstance().getDbManger();
		isLogin=SharedHelper.getBoolean(SharedHelper.LOGIN, false);
		registerLocalBroadcast();
		loadDate();
	}
	
	/**
	 * 注册广播
	 */
	private void registerLocalBroadcast(){
		localBroadcastManager=LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(Constant.LOGIN_BROADCAST);
		// Mirrors the login state sent by other screens, so a login made elsewhere takes effect
		// here without re-reading SharedHelper.
		loginBroadcastReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Expects the broadcast to carry a boolean extra named "isLogin"; the if/else
				// simply copies that value into the activity field.
				boolean isLogin=intent.getExtras().getBoolean("isLogin");
				if(isLogin){
					MessageActivity.this.isLogin=true;
				}else{
					MessageActivity.this.isLogin=false;
				}
			}
		};
		localBroadcastManager.registerReceiver(loginBroadcastReceiver, intentFilter);
	}
	
	/**
	 * 加载数据
	 */
	private void loadDate(){
		// Message 0 is sent before the thread starts, so the loading layout is shown first and
		// message 1 hides it when the results arrive.
		Message loadingMsg=handler.obtainMessage();
		loadingMsg.what=0;
		handler.sendMessage(loadingMsg);
		// The database queries run off the UI thread; the results reach the views only through
		// handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				int newActiveCount=0;
				int newSystemCount=0;
				String activeMsgTitle = null;
				String activeMsgTime = null;
				String systemTime = null;
				String systemTitle=null;
				try {
					// Rows whose isNew column equals 0 are counted as new, and that count becomes
					// the badge number.
					List<ActiveForDb> newActiveList = dbManager.selector(ActiveForDb.class).where("isNew", "=", 0).findAll();
					if(newActiveList!=null){
						newActiveCount=newActiveList.size();
						// The title and time come from the last row returned by findAll; they stay
						// null when the table is empty, and the handler then leaves those views
						// unchanged.
						List<ActiveForDb> activeForDbs=dbManager.findAll(ActiveForDb.class);
						if(activeForDbs.size()!=0){
							activeMsgTitle=activeForDbs.get(activeForDbs.size()-1).getTitle();
							activeMsgTime=activeForDbs.get(activeForDbs.size()-1).getBegintime();
						}
					}

					List<MessageBean> newSystemList = dbManager.selector(MessageBean.class).where("isNew", "=", 0).findAll();
					if(newSystemList!=null){
						newSystemCount=newSystemList.size();
						List<MessageBean> messageDBean=dbManager.findAll(MessageBean.class);
						if(messageDBean.size()!=0){
							systemTitle=messageDBean.get(messageDBean.size()-1).getTitle();
							// The create time is turned into a decimal string so it fits in the
							// Bundle, and the handler parses it back with Long.parseLong.
							systemTime=messageDBean.get(messageDBean.size()-1).getCreateTime()+"";
						}
					}
					
					// This message is only sent if both queries succeed; a DbException skips it
					// entirely.
					Message resultMsg=handler.obtainMessage();
					resultMsg.what=1;
					Bundle bundle=new Bundle();
					bundle.putInt("newActiveCount", newActiveCount);
					bundle.putInt("newSystemCount", newSystemCount);
					bundle.putString("activeMsgTitle", activeMsgTitle);
					bundle.putString("activeMsgTime", activeMsgTime);
					bundle.putString("systemTitle", systemTitle);
					bundle.putString("systemTime", systemTime);
					resultMsg.setData(bundle);
					handler.sendMessage(resultMsg);
				} catch (DbException e) {
					//查询失败时不更新界面
				}
				
			}
		}).start();

	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_activemsg:
			
			startActivity(new Intent(MessageActivity.this, ActiveMessageActivity.class));
			
			break;
		case R.id.layout_systemmsg:
			
			// The system message list needs a login; without one the user is sent to LoginActivity
			// instead.
			if(isLogin){
				startActivity(new Intent(MessageActivity.this, SystemMessageActivity.class));
			}else{
				startActivity(new Intent(MessageActivity.this,LoginActivity.class));
			}
			
			break;
		case R.id.layout_back:
			onBackPressed();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Result code 4001 tells the caller that this page was closed with back, either by the
		// back key or by the back layout.
		setResult(4001);
		finish();
		
	}
	
	@Override
	protected void onStart() {
		// The loading animation runs only while the page is visible and is stopped again in
		// onStop.
		loadingDrawable.start();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		loadingDrawable.stop();
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume picks up rows that a sub-page has changed while this page was
		// hidden.
		loadDate();
		MobclickAgent.onPageStart("我的消息页面");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的消息页面");
		MobclickAgent.onPause(this);
	}

	/**
	 * The Handler is created as a field while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread, where the views can be changed.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				layoutLoading.setVisibility(View.VISIBLE);
				break;
			case 1:
				Bundle bundle=msg.getData();
				int newActiveCount=bundle.getInt("newActiveCount");
				int newSystemCount=bundle.getInt("newSystemCount");
				String activeMsgTitle = bundle.getString("activeMsgTitle");
				String activeMsgTime = bundle.getString("activeMsgTime");
				String systemTitle=bundle.getString("systemTitle");
				String systemTime=bundle.getString("systemTime");
				
				// The count is first set as a number and then adjusted: for 0 the badge is hidden,
				// and for 150 the text "150" is replaced by "99+", which happens for any count of
				// 100 or more.
				tvCountActivemsg.setText(newActiveCount+"");
				tvCountSystemmsg.setText(newSystemCount+"");
				
				if(newActiveCount==0){
					tvCountActivemsg.setVisibility(View.GONE);
				}else{
					tvCountActivemsg.setVisibility(View.VISIBLE);
				}
				if(newActiveCount>=100){
					tvCountActivemsg.setText("99+");
				}
				
				if(newSystemCount==0){
					tvCountSystemmsg.setVisibility(View.GONE);
				}else{
					tvCountSystemmsg.setVisibility(View.VISIBLE);
				}
				if(newSystemCount>=100){
					tvCountSystemmsg.setText("99+");
				}
				
				if(activeMsgTime!=null){
					// The begin time is stored as text with a letter T between the date and the
					// time; replacing it with a space gives a date, a space, then the time.
					tvActivemsgTime.setText(activeMsgTime.replace("T", " "));//活动消息时间
				}
				if(activeMsgTitle!=null){
					tvActivemsgTitle.setText(activeMsgTitle);//活动消息标题
				}
				
				if(systemTime!=null){
					SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// systemTime holds epoch milliseconds as text, and it is formatted in the
					// device's default time zone.
					Date date=new Date(Long.parseLong((systemTime)));
					tvSystemmsgTime.setText(simpleDateFormat.format(date));//系统消息时间
				}
				if(systemTitle!=null){
					tvSystemmsgTitle.setText(systemTitle);//系统消息标题
				}
				layoutLoading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration done in initData, so the receiver does not outlive the
		// activity.
		localBroadcastManager.unregisterReceiver(loginBroadcastReceiver);
		super.onDestroy();
	}
}
