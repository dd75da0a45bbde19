/*
 * Shows and edits the logged-in user's profile: gender, QQ, birthday and address. initData starts
 * a background load that posts the stored phone number to the user-info endpoint, then fills the
 * views on the main thread through initView. Each editor writes into the user fields and sets
 * isChange: the gender radio group, the QQ activity result, the address wheels and the birthday
 * picker. The save button posts those fields back only when isChange is set. Worker threads report
 * to the main thread through handler codes 1 to 4. Logging out clears the stored login values and
 * sends a local broadcast.
 */
package com.evterix.longding;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evterix.longding.basic.BasicCountryActivity;
import com.evterix.longding.bean.HttpRequestMessage;
import com.evterix.longding.bean.MyUserBean;
import com.evterix.longding.drawable.LevelLoadingRenderer;
import com.evterix.longding.drawable.LoadingDrawable;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.DateParseUtils;
import com.evterix.longding.utils.HttpUtils;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.utils.MyApplication;
import com.evterix.longding.utils.SharedHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;

/**
 * 用户信息界面
 * 
 */
public class UserSetActivity extends BasicCountryActivity implements
		View.OnClickListener,OnWheelChangedListener {

	private LinearLayout layoutBack;
	private TextView tvTitle, tvRight;

	private LinearLayout layoutUserIcon, layoutUserBirthday, layoutUserName,
			layoutUserGander, layoutUserQQ, layoutUserLocation;
	private Button btnLogOut;
	private RadioGroup rgGender;
	private RadioButton rbMan, rbWoman;
	ImageView ivUserIcon;
	private TextView tvUserName;
	TextView tvUserLocation;

	private TextView tvUserQQ, tvUserBirthday;
	LinearLayout layoutLoading;
	private ImageView ivLoading;
	private LoadingDrawable loadingDrawable;
	// 用户信息变量
	String  userEmail;
	/**
	 * Profile values shared between the worker threads and the UI; upDataUserInfo sends them as
	 * they stand, including any that are still null.
	 */
	String userLocation, userName, userGender = "男", userQQ, userBirthDay;
	/**
	 * 0 for man, 1 for woman; initView uses it as a child index in rgGender, so rb_man and
	 * rb_woman must be the group's first and second children.
	 */
	int userGenderIndex;
	/**
	 * Set by every editor and cleared by initView; it gates both the save request and the
	 * leave-confirmation dialog.
	 */
	boolean isChange = false;
	//城市地址控件
	private WheelView mWheelProvince, mWheelCity, mWheelDistrict;
	// 发送广播
		private LocalBroadcastManager localBroadcastManager;
	/**
	 * Runs on the main thread and maps worker codes: 1 shows the loading overlay, 2 hides it, 3
	 * reports a failed load and closes, and 4 shows the bundle's Message text, hides the overlay,
	 * returns result 3001 and closes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				layoutLoading.setVisibility(View.VISIBLE);
				break;
			case 2:
				layoutLoading.setVisibility(View.GONE);
				break;
			case 3:
				shortToast("获取用户信息失败");
				finish();
				break;
			case 4:
				Bundle bundle = msg.getData();
				shortToast(bundle.getString("Message"));
				layoutLoading.setVisibility(View.GONE);
				setResult(3001);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void bindView() {
		setContentView(R.layout.activity_userset);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
	}

	@Override
	protected void getIntents() {
	}

	@Override
	protected void initViews() {
		tvRight = $(R.id.tv_right);
		tvTitle = $(R.id.tv_title);
		layoutBack = $(R.id.layout_back);
		tvTitle.setText(getText(R.string.tv_my_set));
		tvRight.setText(getText(R.string.tv_save));
		ivUserIcon = $(R.id.iv_usericon);
		tvUserBirthday = $(R.id.tv_userbirthday);
		tvUserName = $(R.id.tv_username);
		tvUserQQ = $(R.id.tv_userQQ);
		tvUserLocation = $(R.id.tv_userlocation);
		layoutUserBirthday = $(R.id.layout_userbirthday);
		layoutUserGander = $(R.id.layout_usergander);
		layoutUserIcon = $(R.id.layout_usericon);
		layoutUserLocation = $(R.id.layout_userlocation);
		layoutUserName = $(R.id.layout_username);
		layoutUserQQ = $(R.id.layout_userQQ);
		btnLogOut = $(R.id.btn_logout);
		rgGender = $(R.id.radioGroup_gender);
		rbMan = $(R.id.rb_man);
		rbWoman = $(R.id.rb_woman);
		// Ripple backgrounds are applied only when the flag reports Lollipop; otherwise the
		// layout's own backgrounds stay.
		if (MyApplication.isLOLLIPOP) {
			layoutUserBirthday.setBackgroundResource(R.drawable.ripple_bg);
			layoutUserGander.setBackgroundResource(R.drawable.ripple_bg);
			layoutUserIcon.setBackgroundResource(R.drawable.ripple_bg);
			layoutUserLocation.setBackgroundResource(R.drawable.ripple_bg);
			layoutUserName.setBackgroundResource(R.drawable.ripple_bg);
			layoutUserQQ.setBackgroundResource(R.drawable.ripple_bg);
		}
		layoutLoading = $(R.id.layout_loading);
		ivLoading = $(R.id.iv_loading);
		// Stays hidden until handler code 1 arrives.
		layoutLoading.setVisibility(View.GONE);
		loadingDrawable = new LoadingDrawable(new LevelLoadingRenderer(this));
		ivLoading.setImageDrawable(loadingDrawable);
	}

	@Override
	protected void setListeners() {
		tvRight.setOnClickListener(this);
		layoutBack.setOnClickListener(this);
		layoutUserQQ.setOnClickListener(this);
		layoutUserLocation.setOnClickListener(this);
		layoutUserBirthday.setOnClickListener(this);
		layoutUserGander.setOnClickListener(this);
		btnLogOut.setOnClickListener(this);
		// Checking a button, by the user or by initView's setChecked, updates the icon, gender
		// text and index and marks the form changed; initView clears isChange at its end so that
		// loading alone does not count as an edit.
		rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_man:
					ivUserIcon.setImageResource(R.mipmap.user_man);
					userGender = "男";
					userGenderIndex = 0;
					break;
				case R.id.rb_woman:
					ivUserIcon.setImageResource(R.mipmap.user_woman);
					userGender = "女";
					userGenderIndex = 1;
					break;
				}
				isChange = true;
			}
		});
	}

	@Override
	protected void initData() {
		// 重新定义人像图标大小
		float size = getResources().getDimension(R.dimen.x28);
		Drawable manDrawable = getResources().getDrawable(
				R.drawable.slt_rb_man_drawable);
		manDrawable.setBounds(0, 0, (int) size, (int) size);
		rbMan.setCompoundDrawables(manDrawable, null, null, null);
		Drawable womanDrawable = getResources().getDrawable(
				R.drawable.slt_rb_woman_drawable);
		womanDrawable.setBounds(0, 0, (int) size, (int) size);
		rbWoman.setCompoundDrawables(womanDrawable, null, null, null);
		// 创建广播
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Starts the profile load that ends in initView, or in code 3 on failure.
		downLoadUser();
	}

	// 从网络获取内容
	private void downLoadUser() {
		// Shows the overlay before the worker starts; the worker then waits one second before
		// sending the request.
		handler.sendEmptyMessage(1);
		new Thread(new Runnable() {

			@Override
			public void run() {
				SystemClock.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String phoneNum = SharedHelper.getString(
						SharedHelper.USERPHONE, null);
				params.add(new BasicNameValuePair("MobilePhone", phoneNum));
				// Sends the stored phone number; if none is stored, the parameter value is null.
				String json = HttpUtils.sendPost(Constant.USERINFO, params);
				Logger.e("更新用户信息返回信息:" + json);
				MyUserBean bean = JSON.parseObject(json, MyUserBean.class);
				// A null bean takes code 3, which toasts a failure and closes the screen.
				if (bean != null) {
					userLocation = bean.getAddress();
					userName = bean.getUserName();
					userQQ = bean.getQq();
					userBirthDay = bean.getBirthDay();
					// Gender is read from the bean's message field; initView recognizes only the
					// two strings 男 and 女.
					userGender = bean.getMessage();
					userEmail = bean.getEmail();
					// Views may only be touched on the main thread, so initView is posted there;
					// the code 2 that follows is queued behind it.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							initView();
						}
					});
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.layout_back:
			onBackPressed();
			break;
		// 填写QQ
		case R.id.layout_userQQ:
			changeUserQQ();
			break;
		// 修改地址
		case R.id.layout_userlocation:
			changeLocation();
			break;
		// 修改生日
		case R.id.layout_userbirthday:
			changeBirthday();
			break;
		// 退出登录
		case R.id.btn_logout:
			// 清除登录数据
			SharedHelper.saveBoolean(SharedHelper.LOGIN, false);
			SharedHelper.saveString(SharedHelper.ACCOUND, null);
			SharedHelper.saveString(SharedHelper.ID, null);
			SharedHelper.saveString(SharedHelper.USRENAME, null);
			SharedHelper.saveString(SharedHelper.PASSWORD, null);
			SharedHelper.saveString(SharedHelper.USERPHONE, null);
			// 发送广播
			Intent intent = new Intent(Constant.LOGIN_BROADCAST);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isLogin", false);
			intent.putExtras(bundle);
			localBroadcastManager.sendBroadcast(intent);
			finish();
			break;
		// 保存
		case R.id.tv_right:
			// Save does nothing unless some editor has set isChange.
			if(isChange)
			upDataUserInfo();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With unsaved edits the user must confirm leaving; confirming discards the edits.
		if (isChange) {
			exitUserSet();
		} else {
			finish();
		}
	}

	// 显示数据
	final void initView() {
		// Any other gender text keeps the previous index, initially 0, so the man button is
		// checked.
		if ("男".equals(userGender)) {
			userGenderIndex = 0;
			ivUserIcon.setImageResource(R.mipmap.user_man);
		} else if ("女".equals(userGender)) {
			userGenderIndex = 1;
			ivUserIcon.setImageResource(R.mipmap.user_woman);
		}
		((RadioButton) rgGender.getChildAt(userGenderIndex)).setChecked(true);
		if (userQQ != null) {
			tvUserQQ.setText(userQQ);
		}
		if (userBirthDay != null) {
			// Keeps the date part of a timestamp: 1990-03-07T00:00:00 becomes 1990-03-07, and text
			// without a T is shown whole.
			tvUserBirthday.setText((userBirthDay.split("T"))[0]);
		}
		if (userLocation != null) {
			tvUserLocation.setText(userLocation);
		}
		if (userName != null) {
			tvUserName.setText(userName);
		}
		// Runs after the setChecked above, so the isChange=true set by the listener is undone.
		isChange = false;
	}

	// 退出提示
	private void exitUserSet() {
		// The ensure button leaves without saving; cancel only closes the dialog.
		View view = View.inflate(this, R.layout.dialog_save, null);
		final Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
		final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		btnEnsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 更新用户信息
	private void upDataUserInfo() {
		handler.sendEmptyMessage(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1000);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sends the current field values; the user name is not part of the update.
				params.add(new BasicNameValuePair("message", userGender));
				params.add(new BasicNameValuePair("birthDay", userBirthDay));
				params.add(new BasicNameValuePair("qq", userQQ));
				params.add(new BasicNameValuePair("address", userLocation));
				params.add(new BasicNameValuePair("Email", userEmail));
				String phoneNum = SharedHelper.getString(
						SharedHelper.USERPHONE, null);
				params.add(new BasicNameValuePair("MobilePhone", phoneNum));
				String json = HttpUtils.sendPost(Constant.UPDATA_USERINFO,
						params);
				Logger.e("更新用户信息返回信息:" + json);
				HttpRequestMessage bean = JSON.parseObject(json,
						HttpRequestMessage.class);
				if (bean != null) {
					int code = Integer.parseInt(bean.getCode());
					Message message = handler.obtainMessage();
					message.what = 4;
					Bundle bundle = new Bundle();
					Logger.e("code:" + code);
					// Code 100 means success and also stores the gender locally; any other code
					// shows the server's msg.
					if (code == 100) {
						bundle.putString("Message", "信息更改成功啦");
						SharedHelper.saveString(SharedHelper.USERGENDER,
								userGender);
					} else {
						bundle.putString("Message", bean.getMsg());
					}
					message.setData(bundle);
					handler.sendMessage(message);
				} else {
					// A null reply bean still ends in code 4, so the screen closes with result
					// 3001 after either outcome.
					Message message = handler.obtainMessage();
					message.what = 4;
					Bundle bundle = new Bundle();
					bundle.putString("Message", "信息更改失败啦");
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	// 改变QQ
	private void changeUserQQ() {
		Intent intent = new Intent(this, ChangeQQActivity.class);
		intent.putExtra("QQ", userQQ);
		// Uses request 6000; onActivityResult accepts the new QQ only together with result 6001.
		startActivityForResult(intent, 6000);
	}

	// 改变地址
	private void changeLocation() {
		View view = View.inflate(this, R.layout.dialog_country, null);
		mWheelProvince = (WheelView) view.findViewById(R.id.wheelProvince);
		mWheelCity = (WheelView) view.findViewById(R.id.wheelCity);
		mWheelDistrict = (WheelView) view.findViewById(R.id.wheelDistrict);
		// Fills the province, city and district tables that the adapters below read.
		initProvinceDatas();
		final Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
		final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		btnEnsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins the three names with no separator: "A" + "B" + "C" gives "ABC".
				userLocation = mCurrentProviceName + mCurrentCityName
						+ mCurrentDistrictName;
				tvUserLocation.setText(userLocation);
				isChange = true;
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 设置省份数据
		mWheelProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// This activity listens to all three wheels; onChanged tells them apart by identity.
		mWheelDistrict.addChangingListener(this);
		mWheelCity.addChangingListener(this);
		mWheelProvince.addChangingListener(this);
		mWheelProvince.setVisibleItems(4);
		mWheelCity.setVisibleItems(4);
		mWheelDistrict.setVisibleItems(4);
		// Sets the city and district wheels for the first province before the user scrolls.
		updateCities();
		updateAreas();
	}

	// 选择生日
	private void changeBirthday() {
		View view = View.inflate(this, R.layout.dialog_datepicker, null);
		final DatePicker picker = (DatePicker) view
				.findViewById(R.id.datepicker);
		// Limits the picker to dates from 1900-01-01 through the current moment.
		picker.setMinDate(DateParseUtils.parseStringToLong("1900-01-01"));
		picker.setMaxDate(new Date().getTime());
		final Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
		final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		btnEnsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int year = picker.getYear();
				// DatePicker months are zero-based, so March comes back as 2 and becomes 3.
				int mouth = picker.getMonth() + 1;
				int day = picker.getDayOfMonth();
				getUserBirthDay(year, mouth, day);
				isChange = true;
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// 得到正确的时间的数据
	final void getUserBirthDay(int year, int mouth, int day) {
		// Pads month and day to two digits: (1990, 3, 7) becomes 1990-03-07, and (2001, 11, 25)
		// stays 2001-11-25.
		StringBuilder builder = new StringBuilder();
		builder.append(year + "-");
		if (mouth < 10) {
			builder.append("0" + mouth + "-");
		} else {
			builder.append(mouth + "-");
		}
		if (day < 10) {
			builder.append("0" + day);
		} else {
			builder.append(day);
		}
		userBirthDay = builder.toString();
		tvUserBirthday.setText(userBirthDay);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 更改QQ请求
		if (requestCode == 6000
				&& resultCode == 6001) {
			// Takes the QQ that the child screen returned, shows it and marks the form changed.
			userQQ = data.getStringExtra("QQ");
			tvUserQQ.setText(userQQ);
			isChange = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// 更新市地址
		if (wheel == mWheelProvince) {
			updateCities();
		}
		// 更新区地址
		else if (wheel == mWheelCity) {
			updateAreas();
		}
		// 更新邮政编码
		else if (wheel == mWheelDistrict) {
			// newValue indexes the current city's district list; the zip code is then looked up by
			// district name.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
		}
	}

	// 根据当前的市，更新区WheelView的信息
	private void updateAreas() {
		// Picks the city at the city wheel's position within the current province's list.
		int pCurrent = mWheelCity.getCurrentItem();

		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];

		// 根据当前市name 得到区的数组。
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city with no district list gets one empty entry, so areas[0] below stays valid and the
		// district name becomes empty.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mWheelDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this,
				areas));
		mWheelDistrict.setCurrentItem(0);

		// 默认选择区的第一个
		mCurrentDistrictName = areas[0];
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mWheelProvince.getCurrentItem();

		mCurrentProviceName = mProvinceDatas[pCurrent];

		String[] cities = mCitisDatasMap.get(mCurrentProviceName);

		if (cities == null) {
			// The same fallback as in updateAreas: a province with no cities shows one empty
			// entry.
			cities = new String[] { "" };
		}

		mWheelCity.setViewAdapter(new ArrayWheelAdapter<String>(this,
				cities));
		// Resets to the first city so that updateAreas reads index 0 of the new list.
		mWheelCity.setCurrentItem(0);

		// 得到当前省默认的市
		updateAreas();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // Page start and page end are paired across onResume and onPause under the same page name.
	    MobclickAgent.onPageStart("用户个人信息页面");  
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用户个人信息页面");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStart() {
		// The loading animation runs only while the activity is started, between onStart and
		// onStop.
		loadingDrawable.start();
		super.onStart();
	}
	@Override
	protected void onStop() {
		loadingDrawable.stop();
		super.onStop();
	}

}
