/*
 * Lists activity messages stored in the local database. loadData shows the loading overlay, then
 * queries on a worker thread, reverses the rows and marks each one read. It hands the rows to the
 * main-thread handler, which swaps them into mList. A tap opens the row's link in WebActivity
 * under the extra "url". A long press asks for confirmation before the row is deleted from the
 * database and from the list. mList is changed only on the main thread; the worker fills its own
 * list and passes it through a Message.
 */
package com.evterix.longding;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evterix.longding.adapter.ActiveMessageAdapter;
import com.evterix.longding.basic.BasicActivity;
import com.evterix.longding.bean.ActiveForDb;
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

/**
 * 活动消息
 */
public class ActiveMessageActivity extends BasicActivity implements View.OnClickListener {
    private LinearLayout layoutBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivLoading;
    private ListView mListView;
    private LoadingDrawable loadingDrawable;
    /**
     * This is the one list the adapter holds. The code refreshes it with clear, addAll and remove
     * and never reassigns it, so the adapter keeps seeing the current rows.
     */
    List<ActiveForDb> mList;
    ActiveMessageAdapter mAdapter;
    TextView tvListEmpty;  // listView为空时候
    DbManager dbManager; //数据库操作控制器
    LinearLayout layoutLoading;  // 跟listView重叠了  一个是 空视图时显示  一个是正在加载时候显示
    /**
     * Created on the main thread. What 0 shows the loading overlay and hides the empty text; what
     * 1 puts the rows it carries (if any) into mList, refreshes the adapter and hides the overlay.
     * loadData sends 0 before the worker starts and one 1 whether the query succeeds or throws
     * DbException.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0 : //正在加载
                    layoutLoading.setVisibility(View.VISIBLE);
                    tvListEmpty.setVisibility(View.GONE);
                    break;
                case 1 ://加载完成
                    if (msg.obj != null) {//在主线程里换掉列表的数据
                        mList.clear();
                        mList.addAll((List<ActiveForDb>) msg.obj);
                    }
                    mAdapter.notifyDataSetChanged();
                    layoutLoading.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_activemessage);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void getIntents() {

    }

    @Override
    protected void initViews() {
        tvTitle = $(R.id.tv_title);
        tvRight = $(R.id.tv_right);
        layoutBack = $(R.id.layout_back);

        tvTitle.setText(getText(R.string.tv_activemsg));
        tvRight.setVisibility(View.GONE);

        mListView = $(R.id.listView);
        tvListEmpty = $(R.id.tv_list_empty);
        // The ListView shows tvListEmpty on its own while the adapter is empty. Handler message 0
        // hides it so it does not show together with the loading overlay.
        mListView.setEmptyView(tvListEmpty);

        layoutLoading = $(R.id.layout_loading);
        ivLoading = $(R.id.iv_loading);
        // The overlay starts hidden; loadData shows it through handler message 0.
        layoutLoading.setVisibility(View.GONE);
        // The drawable's animation runs only between onStart and onStop.
        loadingDrawable = new LoadingDrawable(new LevelLoadingRenderer(this));
        ivLoading.setImageDrawable(loadingDrawable);

    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly. That holds because the adapter is built on
                // mList and no header views are added.
                ActiveForDb active = mList.get(position);
                String url;
                // A null row falls back to a fixed default address, so WebActivity always receives
                // a url extra.
                if (active != null) {
                    url = active.getLink();
                }else {
                    url = "http://www.company.example";
                }
                //都用WebActivity来打开
                Intent intent = new Intent(ActiveMessageActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position);
                return true; //已处理，不再触发短按
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter must be set before loadData runs, because handler message 1 calls
        // mAdapter.notifyDataSetChanged.
        mList = new ArrayList<>();
        mAdapter = new ActiveMessageAdapter(mList, this);
        mListView.setAdapter(mAdapter);
        // dbManager is assigned before loadData, because the worker thread and showDeleteDialog
        // both use it.
        dbManager = DbHelper.getInstance().getDbManger();
        loadData();
    }

    private void loadData() {
        // Sent from the main thread before the worker starts, so message 0 is handled before the
        // worker's message 1.
        handler.sendEmptyMessage(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询数据库
                List<ActiveForDb> activeForDbList = null;
                try {
                    // Because message 1 is sent only after this one-second sleep, the loading
                    // overlay stays up for at least about a second.
                    SystemClock.sleep(1000L);
                    //在子线程里查询，完成后交给主线程放进列表并用notifyDataSetChanged更新视图
                    activeForDbList = dbManager.findAll(ActiveForDb.class);
                    if (activeForDbList != null) {
                        Logger.e(activeForDbList.toString());
                        // Reverses whatever order findAll returns: rows returned as A, B, C are
                        // shown as C, B, A.
                        Collections.reverse(activeForDbList); //倒序

                        //点开活动消息列表就认为是已读了
                        for (ActiveForDb active : activeForDbList){
                            // Rows are marked with 1 and passed to dbManager.saveOrUpdate one
                            // at a time. A DbException partway through leaves the later rows
                            // unwritten but still sends message 1.
                            active.setNew(1);
                            dbManager.saveOrUpdate(active);
                        }
                    }
                    handler.obtainMessage(1, activeForDbList).sendToTarget();
                } catch (DbException e) {
                    e.printStackTrace();
                    // If findAll threw, the list is still null and nothing changes on screen. If
                    // saveOrUpdate threw, the full list is sent and shown, with some rows possibly
                    // not yet saved as read.
                    handler.obtainMessage(1, activeForDbList).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
        }
    }

    /**
     * On confirm, the row leaves mList only after the database delete succeeded. On DbException the
     * list stays as it is, and the dialog closes either way.
     */
    final void showDeleteDialog(final int position) {
        // Inflated without a parent, because the Dialog supplies the container through
        // setContentView.
        View view = View.inflate(this, R.layout.dialog_delete, null);
        Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除数据库的数据 删除 List 的 数据
                try {
                    // position is the value captured at long-press time.
                    ActiveForDb delActiveForDb = mList.get(position);
                    dbManager.delete(delActiveForDb);
                    // position is an int, so this calls List.remove(int) and removes by index, not
                    // by equality.
                    mList.remove(position);
                    mAdapter.notifyDataSetChanged();
                } catch (DbException e) {
                    e.printStackTrace();
                }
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

    @Override
    protected void onStart() {
        // The loading animation starts and stops with the activity's visibility, so it does not
        // run while the screen is stopped.
        loadingDrawable.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        loadingDrawable.stop();
        super.onStop();
    }
    @Override
    public void onResume() {
        super.onResume();
        // This page name pairs with the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("活动消息列表页面");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动消息列表页面");
        MobclickAgent.onPause(this);
    }
}
