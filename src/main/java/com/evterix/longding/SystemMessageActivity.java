/*
 * Shows the locally stored system messages in reverse of the order the database returns them, and
 * lets the user delete all of them. initData binds an adapter to messageBeanList and starts two
 * background threads. One thread marks rows whose isNew is 0 as 1. The other, in loadDate, waits a
 * second, reads every MessageBean and posts the result to handler. The handler toggles the loading
 * view and copies rows into messageBeanList, so that list is only changed there or in the delete
 * dialog. Lifecycle methods start and stop the loading drawable and report page views to
 * analytics.
 */
package com.evterix.longding;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evterix.longding.adapter.SystemMessageAdapter;
import com.evterix.longding.basic.BasicActivity;
import com.evterix.longding.bean.MessageBean;
import com.evterix.longding.drawable.LevelLoadingRenderer;
import com.evterix.longding.drawable.LoadingDrawable;
import com.evterix.longding.utils.DbHelper;
import com.evterix.longding.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class SystemMessageActivity extends BasicActivity implements View.OnClickListener {
    private TextView tvRight, tvTitle;
    private LinearLayout layoutBack;
    private ListView mListView;
    private ImageView ivLoading;
    private LoadingDrawable loadingDrawable;
    /**
     * Holds messageBeanList by reference, so in-place changes to that list appear after
     * notifyDataSetChanged.
     */
    SystemMessageAdapter mAdapter;
    /**
     * Created once in initData and never reassigned; the handler and the delete dialog change it
     * in place.
     */
    List<MessageBean> messageBeanList;
    /**
     * Obtained from DbHelper in initData; both worker threads and the delete dialog use this one
     * manager.
     */
    DbManager dbManager;
    LinearLayout layoutLoading;
    TextView tvHint;
    @Override
    protected void bindView() {
        setContentView(R.layout.activity_systemmessage);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void getIntents() {

    }

    @Override
    protected void initViews() {
        tvRight = $(R.id.tv_right);
        tvTitle = $(R.id.tv_title);
        layoutBack = $(R.id.layout_back);

        tvTitle.setText(getText(R.string.tv_systemmsg));
        tvRight.setText(getText(R.string.tv_remove_all));

        mListView = $(R.id.listView);
        tvHint = $(R.id.tv_hint);
        // With tvHint as the empty view, the ListView shows or hides it itself according to
        // whether the adapter has rows.
        mListView.setEmptyView(tvHint);
        layoutLoading = $(R.id.layout_loading);
        ivLoading = $(R.id.iv_loading);
        // Hidden until loadDate sends message 0.
        layoutLoading.setVisibility(View.GONE);
        // onStart and onStop start and stop this drawable, so initViews must have run before
        // onStart.
        loadingDrawable = new LoadingDrawable(new LevelLoadingRenderer(this));
        ivLoading.setImageDrawable(loadingDrawable);
    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        messageBeanList = new ArrayList<>();
        mAdapter = new SystemMessageAdapter(messageBeanList, this);
        mListView.setAdapter(mAdapter);
        // Must be assigned before loadDate and the marking thread start, because both read it off
        // the UI thread.
        dbManager = DbHelper.getInstance().getDbManger();
        loadDate();

        // Sets isNew to 1 on every bean returned for isNew = 0 and saves each one with
        // dbManager.saveOrUpdate; a null result changes nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This thread runs alongside loadDate's thread and nothing orders the two, so
                    // the loaded rows may be read before or after they are marked.
                    List<MessageBean> tempList = dbManager.selector(MessageBean
                            .class).where("isNew", "=", 0)
                            .findAll();
                    if (tempList != null) {
                        for(MessageBean bean : tempList) {
                            bean.setIsNew(1);
                            dbManager.saveOrUpdate(bean);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获得消息数据
     */
    private void loadDate() {
        // Message 0 shows the loading view on the handler's thread before the worker thread is
        // started.
        handler.sendEmptyMessage(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The one-second pause keeps the loading animation on screen at least that
                    // long before any result is posted.
                    SystemClock.sleep(1000);
                    List<MessageBean> tempList = dbManager.findAll(MessageBean.class);
                    if (tempList != null) {
                        Logger.e(tempList.toString());
                        // Reversing turns a returned [a, b, c] into c, b, a; the handler puts the
                        // rows into the adapter's list on the UI thread.
                        Collections.reverse(tempList);
                    }
                    // A null tempList is posted as it is; case 1 then keeps the current rows and
                    // only hides the loader.
                    handler.obtainMessage(1, tempList).sendToTarget();
                } catch (DbException e) {
                    e.printStackTrace();
                    // This message carries no object, so case 1 hides the loader without touching
                    // the list.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * the main thread. Messages sent from the worker threads are therefore handled where views may
     * be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //显示加载动画
                    layoutLoading.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.GONE);
                    break;
                case 1: //关闭加载动画
                    // Fills the existing list rather than replacing it, because the adapter holds
                    // this same instance from initData, then notifies the adapter on the UI thread.
                    if (msg.obj != null) {
                        messageBeanList.clear();
                        messageBeanList.addAll((List<MessageBean>) msg.obj);
                    }
                    // Runs even when obj is null, so the ListView rechecks its empty view once
                    // loading ends.
                    mAdapter.notifyDataSetChanged();
                    layoutLoading.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                showDialog();
                break;
        }
    }

    /**
     * 删除全部消息的对话框
     */
    private void showDialog() {
        // A new dialog is inflated and built on every tap of the right-hand title text.
        View view = View.inflate(this,R.layout.dialog_delete,null);
        Button ensureButton = (Button) view.findViewById(R.id.btn_ensure);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setText("确定清空所有消息?");
        // Declared final so both click listeners below can dismiss it.
        final Dialog dialog = new Dialog(this,R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
        ensureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The in-memory list is cleared only when dbManager.delete throws no
                        // DbException, so the screen stays matched to the table. The dialog is
                        // dismissed either way.
                        dbManager.delete(MessageBean.class);
                        messageBeanList.clear();
                        mAdapter.notifyDataSetChanged();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
    }


    @Override
    protected void onStart() {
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
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so analytics can pair
        // the start with the end.
        MobclickAgent.onPageStart("系统消息页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("系统消息页面");
        MobclickAgent.onPause(this);
    }
}
