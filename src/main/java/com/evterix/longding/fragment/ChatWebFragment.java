/*
 * Shows a chat room web page in a WebView, using a URL built from the "roomUrl" argument plus the
 * stored ID and password, with a spinner while loading and a retry panel when offline or when the
 * main page fails. BasicFragment's hooks fill the fields: initBundle builds url, initViews binds
 * the views, initData configures the WebView and makes the first load, and setListeners wires the
 * retry and network-settings controls. When the page asks for a file, MyWebChromeClient stores the
 * page's callback in mUploadMessage and selectImage offers the camera or the gallery.
 * onActivityResult or cancelUpload then answers that callback and clears it. Cookies and WebView
 * databases are wiped on every resume.
 */
package com.evterix.longding.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterix.longding.R;
import com.evterix.longding.basic.BasicFragment;
import com.evterix.longding.drawable.LoadingDrawable;
import com.evterix.longding.drawable.MaterialLoadingRenderer;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.GetPhotoUtils;
import com.evterix.longding.utils.HttpUtils;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.utils.MyApplication;
import com.evterix.longding.utils.SDCardUtils;
import com.evterix.longding.utils.SharedHelper;

import java.io.File;

public class ChatWebFragment extends BasicFragment implements View.OnClickListener {

    private String roomUrl;
    WebView mWebView;
    ImageView ivLoading;
    private LoadingDrawable loadingDrawable;
    String url;
    private WebSettings mWebSettings;
    LinearLayout layoutRefresh;
    private Button btnLoad;
    private TextView tvNoNet, tvCheckNet;
    public final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera shot from a gallery pick.
     */
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;


    /**
     * Bound to the looper of the thread that constructs the fragment, so the retry thread in
     * onClick posts here instead of touching views. Message 0 swaps the retry panel for the
     * spinner; message 1 reloads if the network is up, or restores the panel if not.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    layoutRefresh.setVisibility(View.GONE);
                    ivLoading.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if(HttpUtils.isNetworkConnected(mActivity)){
                        mWebView.loadUrl(url);
                    }else{
                        layoutRefresh.setVisibility(View.VISIBLE);
                        ivLoading.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void initBundle() {
        // getArguments() must hold a Bundle here or this line throws. A missing ID or PASSWORD
        // passes null into Constant.getChatRoomUrl.
        roomUrl = getArguments().getString("roomUrl");
        url = Constant.getChatRoomUrl(roomUrl, SharedHelper.getString(SharedHelper.ID,null),SharedHelper.getString(SharedHelper.PASSWORD,null));
    }

    @Override
    protected View initViews() {

        View v = View.inflate(mActivity, R.layout.fragment_web, null);
        mWebView = $(v, R.id.webView);
        layoutRefresh = $(v, R.id.layout_refresh);
        btnLoad = $(v, R.id.load_btn);
        tvCheckNet = $(v, R.id.tv_checknet);
        layoutRefresh.setVisibility(View.GONE);
        ivLoading = $(v, R.id.iv_loading);
        tvNoNet = $(v, R.id.no_net);
        // The layout's no-network label is overwritten so the retry panel reports that the live
        // room failed to load.
        tvNoNet.setText("直播室加载失败");
        return v;
    }

    @Override
    protected void initData() {
        // loadingDrawable is created here and animated only between onStart and onStop.
        loadingDrawable = new LoadingDrawable(new MaterialLoadingRenderer(mActivity));
        ivLoading.setImageDrawable(loadingDrawable);
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes every load go to the network, unlike the college page, which uses
        // LOAD_DEFAULT.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        // Subclassing MyWebChromeClient keeps its file-chooser methods while adding alert
        // handling. The onProgressChanged below calls super, which already toggles the spinner,
        // and then repeats the same threshold.
        mWebView.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 79 keeps the spinner visible; 80 or more hides it.
                if (newProgress >= 80) {
                    ivLoading.setVisibility(View.GONE);
                } else {
                    ivLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The alert text becomes a toast. confirm() lets the page's script continue, and
                // returning true tells the WebView not to show its own dialog.
                shortToast(message);
                result.confirm();
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.e("onReceivedError:加载失败");
                // A failed subresource, such as one image, leaves the page as it is and shows no
                // retry panel.
                if (request.isForMainFrame()) {//只有页面本身加载失败才显示重新加载
                    layoutRefresh.setVisibility(View.VISIBLE);
                    ivLoading.setVisibility(View.GONE);
                }
                super.onReceivedError(view, request, error);
            }
        });
        // When offline at start, no load is attempted and the retry panel is shown straight away.
        if (HttpUtils.isNetworkConnected(mActivity)) {
            mWebView.loadUrl(url);
        } else {
            layoutRefresh.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        btnLoad.setOnClickListener(this);
        tvCheckNet.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        loadingDrawable.start();
        super.onStart();
    }

    @Override
    public void onStop() {
        loadingDrawable.stop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so cookies and the two named WebView database files never outlive
        // a pause of this fragment.
        clearCookies(mActivity);
        mActivity.deleteDatabase("webview.db");
        mActivity.deleteDatabase("webviewCache.db");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_btn:
                // Tapping at t=0 shows the spinner at once. After a 1500 ms sleep on a background
                // thread, message 1 either reloads or brings the panel back.
                handler.sendEmptyMessage(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(1500);
                        handler.sendEmptyMessage(1);
                    }
                }).start();

                break;
            case R.id.tv_checknet:
                Intent intent = null;
                // With SDK above 10 and any other manufacturer, wireless settings open. For the
                // named manufacturer, SDK above 17 opens general settings. Every other case, for
                // example SDK 9, targets the settings component explicitly.
                if (android.os.Build.VERSION.SDK_INT > 10 && !Build.MANUFACTURER.equals("Meizu")) {
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else if (android.os.Build.VERSION.SDK_INT > 17 && Build.MANUFACTURER.equals("Meizu")) {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_VIEW);
                }
                mActivity.startActivity(intent);
                break;
        }
    }

    /**
     * 清除WebView的Cookie
     */
    public static void clearCookies(Context context) {


        // createInstance runs on both branches. Below LOLLIPOP, startSync/stopSync bracket
        // removeAllCookie. From LOLLIPOP on, removeAllCookies(null) clears the cookies with no
        // completion callback.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //L  (5.0) 以上 removeAllCookies api改变，使用removeAllCookies(null)即可：
            cookieManager.removeAllCookies(null);
        } else {
            //5.0 以下继续使用removeAllCookie，可以写成：
            cookieSyncManager.startSync();
            cookieManager.removeAllCookie();
            cookieSyncManager.stopSync();
        }
    }

    /**
     * 图片选择的方式主要有两种：直接打开相机或者从相册选择图片
     */
    protected final void selectImage() {
        // Without mounted external storage there is nowhere to write photos, so the page's
        // callback gets null at once and a later upload can start again.
        if (!SDCardUtils.isMounted()) {
            cancelUpload();
            return;
        }
        String[] selectPicTypeStr = {"拍照", "相册"};
        new AlertDialog.Builder(mActivity)
                .setItems(selectPicTypeStr,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Item 0 is the camera and item 1 is the gallery, matching the
                                // order of selectPicTypeStr.
                                switch (which) {
                                    // 相机拍摄
                                    case 0:
                                        openCarcme();
                                        break;
                                    // 手机相册
                                    case 1:
                                        chosePic();
                                        break;
                                    default:
                                        break;
                                }
                                // 指定压缩目录路径
                                compressPath = Environment.getExternalStorageDirectory().getPath() + "/fuiou_wmp/temp";
                                // compressPath is assigned after the camera or gallery activity
                                // has been started. That is still before onActivityResult reads
                                // it, because the result is delivered later. The directory is
                                // created so compressFile has a place to write compress.jpg.
                                new File(compressPath).mkdirs();
                                compressPath = compressPath + File.separator + "compress.jpg";
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog without choosing answers the page with null.
                        cancelUpload();
                    }
                }).show();
    }

    // 相机拍摄
    final void openCarcme() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp in the file name keeps successive shots apart.
        imagePaths = Environment.getExternalStorageDirectory().getPath()
                + "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";
        File selectionPath = new File(imagePaths);
        // A missing file gets its parent directories created. An existing file is deleted so the
        // camera writes a fresh one.
        if (!selectionPath.exists()) {
            selectionPath.getParentFile().mkdirs();
        } else {
            if (selectionPath.exists()) {
                selectionPath.delete(); // 多次拍摄，防止重名文件叠加加载
            }
        }
        // This same URI is handed to the camera as EXTRA_OUTPUT and later returned to the page by
        // onActivityResult.
        cameraUri = Uri.fromFile(selectionPath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * 将拍摄好的图片加入图库并压缩
     */
    private void afterOpenCamera() {
        // Registers the full-size photo in MediaStore, then writes a compressed copy to
        // compressPath.
        File f = new File(imagePaths);
        addImageGallery(f); // 把照片路径加载到照片库
        SDCardUtils.compressFile(f.getPath(), compressPath);// 压缩图片
    }

    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mActivity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    // 访问图库
    final void chosePic() {
        // Removes the previous compressed image before a new pick, since every pick writes to the
        // same compress.jpg.
        SDCardUtils.delFile(compressPath);// 清空上次压缩图片
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        startActivityForResult(wrapperIntent, REQ_CHOOSE);
    }

    private Uri afterChosePic(Intent data) {
        Uri uri = null;
        // The path resolver depends on MyApplication.isKitKat. A null path falls through to the
        // format toast and a null result.
        String value = MyApplication.isKitKat ? GetPhotoUtils
                .getPath_above19(mActivity, data.getData()) : GetPhotoUtils
                .getPath_below19(mActivity, data.getData());
        // 图片限制为png或jpg格式
        if (value != null
                && (value.endsWith(".png") || value.endsWith(".PNG")
                || value.endsWith(".jpg") || value.endsWith(".JPG"))) {
            // Reached only for names ending in .png, .PNG, .jpg or .JPG. For example, photo.jpeg
            // or photo.Png takes the else branch and the page receives null.
            File f = SDCardUtils.compressFile(value, compressPath);
            uri = Uri.fromFile(f);
        } else {
            shortToast("上传的图片仅支持png或jpg格式2");
        }
        return uri;
    }

    /**
     * compressPath starts empty and is set on each selection in selectImage. imagePaths is set by
     * openCarcme and read back by afterOpenCamera.
     */
    String imagePaths, compressPath = "";// 定义压缩后图片的路径
    Uri cameraUri;// 拍照得到的图片Uri

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.e("requestCode:" + requestCode);
        // Any non-OK result, such as backing out of the camera or gallery, answers the page with
        // null. An OK result with no pending callback returns before super.onActivityResult.
        if (resultCode == Activity.RESULT_OK) {
            if (mUploadMessage == null) {
                return;
            }
            Uri result = null;
            // An unknown request code leaves result null, but the callback is still answered and
            // cleared.
            if (requestCode == REQ_CAMERA) {
                afterOpenCamera();
                result = cameraUri;
            } else if (requestCode == REQ_CHOOSE) {
                result = afterChosePic(intent);
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else {
            cancelUpload();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Holds at most one pending page callback. While it is non-null, new chooser requests are
     * refused.
     */
    ValueCallback<Uri> mUploadMessage;

    /**
     * 没有选出图片（取消了对话框、拍照或相册）：告诉网页，下次上传才能再选
     */
    private void cancelUpload() {
        // The null check makes repeated calls harmless. Clearing the field allows the next upload.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * Html里的上传按钮点击时选择图片
     */
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * A request that arrives while another is pending is dropped without calling uploadMsg.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;
                selectImage();
            }
        }

        /**
         * Older single- and three-argument forms funnel into the two-argument one. acceptType and
         * capture are not used.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
            openFileChooser(uploadMsgs, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        // Android 5.0 以上 WebView 只调用这个方法选文件
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning false while an upload is pending declines this request. Returning true
            // commits to calling filePathCallback, which the wrapper does once mUploadMessage is
            // answered.
            if (mUploadMessage != null) {
                return false;
            }
            openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    // A single URI becomes a one-element array. Null stays null, which the page
                    // reads as cancelled.
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                }
            }, "");
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Same threshold as initData: below 80 the spinner shows, at 80 or more it hides.
            if (newProgress >= 80) {
                ivLoading.setVisibility(View.GONE);
            } else {
                ivLoading.setVisibility(View.VISIBLE);
            }
        }

    }
}
