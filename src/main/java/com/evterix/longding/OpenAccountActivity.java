/*
 * First page of the account opening flow: its button opens OpenAccountSecondActivity for a result.
 * When that page returns result code 3001, this page closes too, so both pages leave the back
 * stack together.
 */
package com.evterix.longding;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterix.longding.basic.BasicActivity;
import com.umeng.analytics.MobclickAgent;

public class OpenAccountActivity extends BasicActivity implements OnClickListener {
	private TextView tvTitle;
	private TextView tvRight;
	private LinearLayout layoutBack;
	private Button btnOpenAccount;
	
	@Override
	protected void bindView() {
		setContentView(R.layout.activity_open_account);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	protected void getIntents() {
		
	}

	@Override
	protected void initViews() {
		tvTitle=$(R.id.tv_title);
		tvRight=$(R.id.tv_right);
		layoutBack=$(R.id.layout_back);
		tvTitle.setText(getText(R.string.tv_openaccount));
		tvRight.setVisibility(View.GONE);
		btnOpenAccount=$(R.id.btn_openaccount);
	}

	@Override
	protected void setListeners() {
		layoutBack.setOnClickListener(this);
		btnOpenAccount.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_openaccount:
			// Request code 3000 is checked in onActivityResult to tell this launch apart from any
			// other.
			startActivityForResult(new Intent(OpenAccountActivity.this,OpenAccountSecondActivity.class), 3000);
			break;
		case R.id.layout_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair 3000 and 3001 closes this page; any other result, including the second
		// page being closed with back, keeps the user here.
		if(requestCode==3000&&resultCode==3001){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("开户第一页");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("开户第一页");
		MobclickAgent.onPause(this);
	}
}
