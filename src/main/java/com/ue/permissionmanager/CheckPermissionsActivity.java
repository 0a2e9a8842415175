/*
 * Shows a scanning animation, then the grant state of the permissions passed in the launching
 * intent, and helps the user turn on each missing one. onCreate builds the list from the intent
 * extras and starts the GIF. Once Glide has decoded it, a delayed runnable calls showResult, which
 * refreshes every item through the adapter, clears scanPending and switches the header, tip and
 * button to an all-granted or some-missing look. Until then scanPending blocks list clicks and
 * onResume refreshes. Button and row clicks go through dispatchAction, which picks a settings
 * screen or a runtime request by the item's code, and a request's answer comes back through
 * onRequestPermissionsResult.
 */
package com.ue.permissionmanager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;
import com.ue.permissionmanager.adapter.PermissionAdapter;
import com.ue.permissionmanager.model.PermissionItem;
import com.ue.permissionmanager.model.PermissionParam;
import com.ue.permissionmanager.utils.AppUtils;
import com.ue.permissionmanager.utils.PermissionCodes;
import com.ue.permissionmanager.utils.PermissionSettings;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查权限状态并引导用户开启
 */
public class CheckPermissionsActivity extends AppCompatActivity {
    private static final String TAG = CheckPermissionsActivity.class.getSimpleName();

    private TextView tipText;                //提示文字
    private ImageView scanImage;             //扫描的动图
    private Button forwardButton;           //去设置中心
    /**
     * Header behind the scan image; showResult swaps its background between the all-granted and
     * not-all-granted drawables.
     */
    private View headerView;
    /**
     * Built in initViews only when the intent carries PERMISSIONS; every later grant-state query
     * goes through it.
     */
    private PermissionAdapter adapter;
    private ViewGroup permissionContainer;  //权限的动画容器
    private RecyclerView permissionList;    //权限列表

    //扫描中状态, 以及扫描完成的线程
    private boolean scanPending = true;  //扫描中状态
    /**
     * Created once in the Glide callback and removed from handler in onDestroy, so a pending
     * showResult is dropped when the activity is destroyed.
     */
    private Runnable scanRunnable;         //扫描完成的线程
    /**
     * Created during construction on the main thread, so the delayed showResult runs on the UI
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * 浮窗权限，打开
     */
    private void openFloatSettings() {
        // Looks up the item with code 24. If it is listed and not granted, a hint is shown and
        // that permission's settings page opens; if it is absent or already granted, the app's
        // general settings page opens instead.
        PermissionItem item = adapter.findFloatItem();    //获取浮窗权限的对象
        if (item != null && !item.isGranted()) {
            Toast.makeText(this, getResources().getString(R.string.permission_float_tip), Toast.LENGTH_SHORT).show();
            PermissionSettings.openPermissionSettings(this, 24);
        } else {
            PermissionSettings.openAppSettings(this);
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission(int code) {
        // Maps the code to a runtime permission name. An empty result means the code has no
        // runtime permission, so the only route is its settings page.
        String permission = PermissionCodes.getPermission(code);
        if (TextUtils.isEmpty(permission)) {
            PermissionSettings.openPermissionSettings(this, code);
        } else {
            // AndPermission reports the answer to its callback, which hands it on to
            // onRequestPermissionsResult with request code 123, the code checked there.
            AndPermission.with(this).requestCode(123).permission(permission).callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantPermissions) {
                    // Only one grant result is built, matching onRequestPermissionsResult, which
                    // reads index 0 of both arrays.
                    onRequestPermissionsResult(requestCode, grantPermissions.toArray(new String[0]),
                            new int[]{PackageManager.PERMISSION_GRANTED});
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {
                    onRequestPermissionsResult(requestCode, deniedPermissions.toArray(new String[0]),
                            new int[]{PackageManager.PERMISSION_DENIED});
                }
            }).send();
        }
    }

    /**
     * 去系统设置
     */
    private void forwardToSettings() {
        // Takes not-granted items in list order, so required ones come before optional ones. When
        // none remain, the button finishes the activity, matching the complete label that
        // showResult gives it.
        PermissionItem item = adapter.findFirstNotGranted();
        if (item == null) {
            finish();
        } else {
            dispatchAction(item.getCode());
        }
    }

    /**
     * 展示结果动画
     */
    private void showResult() {
        // markScanned reloads each item's state before countNotGranted reads it, so the count is
        // current. This also runs on every onResume after the scan, which redraws the header after
        // the user returns from settings.
        adapter.markScanned();
        scanPending = false;

        int notGranted = adapter.countNotGranted();
        // The transition has to begin before the visibility and text changes below so that they
        // animate with a slide.
        TransitionManager.beginDelayedTransition(permissionContainer, new Slide());      //设置动画
        forwardButton.setVisibility(View.VISIBLE);  //显示修复按钮
        if (notGranted == 0) { //所有都被允许
            headerView.setBackgroundResource(R.drawable.bg_all_granted);
            Glide.with(this).load(R.mipmap.ic_jurisdiction_done).into(scanImage);
            forwardButton.setText(getResources().getString(R.string.permission_complete));
            tipText.setText(getResources().getString(R.string.permission_complete_tip));
            tipText.setTextColor(getResources().getColor(R.color.color_b3c1e3));
        } else {
            headerView.setBackgroundResource(R.drawable.bg_not_all_granted);
            Glide.with(this).load(R.mipmap.ic_jurisdiction_result).into(scanImage);
            // The button text carries the count; for example, two missing items format the string
            // with 2.
            forwardButton.setText(String.format(getResources().getString(R.string.permission_open_num), notGranted));
            tipText.setText(getResources().getString(R.string.permission_tip));
            tipText.setTextColor(getResources().getColor(R.color.color_fbc0b8));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_permissions);
        // Must run before startScanAnimation, which loads into scanImage, the view that initViews
        // looks up.
        initViews();
        //开启动画
        startScanAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanRunnable != null) {
            handler.removeCallbacks(scanRunnable);
            scanRunnable = null;
        }
    }

    /**
     * 播放扫描动画，动画播放三遍后展示结果
     */
    private void startScanAnimation() {
        // The target plays the GIF three times, and the listener schedules showResult to fire
        // after those three full passes.
        Glide.with(this).load(R.drawable.scan).listener(new RequestListener<Integer, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                GifDrawable drawable = (GifDrawable) resource;
                // Sums decoder.getDelay(i) over every frame. The delay is three times that sum; for
                // example, 20 frames of 50 give 1000, so showResult runs 3000 ms later.
                int totalDuration = 0;
                GifDecoder decoder = drawable.getDecoder();
                int frameCount = drawable.getFrameCount();
                for (int i = 0; i < frameCount; i++) {
                    totalDuration += decoder.getDelay(i);
                }
                // Reuses an existing runnable so that onDestroy holds the same instance it needs
                // to cancel.
                if (scanRunnable == null) {
                    scanRunnable = new Runnable() {
                        @Override
                        public void run() {
                            showResult();
                        }
                    };
                }
                handler.postDelayed(scanRunnable, totalDuration * 3);
                // Returning false lets Glide still hand the drawable to the target and start
                // playback.
                return false;
            }

            @Override
            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(new GlideDrawableImageViewTarget(scanImage, 3));
    }

    /**
     * 按权限编号分发处理
     */
    private void dispatchAction(int code) {
        // Codes 65 and 66 are handled before the runtime-request path; every other code goes to
        // requestPermission.
        if (code == 65) {
            openFloatSettings();            //浮窗权限
        } else if (code == 66) {
            PermissionSettings.openAllPermissionSettings(this);     //全部权限
        } else {
            requestPermission(code);        //按权限编号
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        //容器
        permissionContainer = (ViewGroup) findViewById(R.id.ll_permission_container);

        //标题
        TextView appNameText = (TextView) findViewById(R.id.tv_app_name);
        appNameText.setText(AppUtils.getAppName(this));
        headerView = findViewById(R.id.rl_scan_header);
        scanImage = (ImageView) findViewById(R.id.iv_scan_phone);
        tipText = (TextView) findViewById(R.id.tv_scan_tip);

        //权限列表
        permissionList = (RecyclerView) findViewById(R.id.lv_permission_list);
        permissionList.setLayoutManager(new LinearLayoutManager(this));

        //去修复
        forwardButton = (Button) findViewById(R.id.btn_forward_settings);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forwardToSettings();
            }
        });

        //数据显示
        Intent intent = getIntent();
        // Without the PERMISSIONS extra no adapter is created. ACCESSIBILITY_SERVICE is handed to
        // every item and is null when that extra is absent.
        if (intent.hasExtra("PERMISSIONS")) {
            ArrayList<PermissionParam> list = intent.getParcelableArrayListExtra("PERMISSIONS");
            String accessService = intent.getStringExtra("ACCESSIBILITY_SERVICE");
            adapter = new PermissionAdapter(this, list, accessService);
            adapter.setListener(new PermissionAdapter.PermissionClickListener() {
                @Override
                public void onPermissionClick(PermissionItem item) {
                    // Ignores clicks while the scan is pending, when states are still unknown, and
                    // on items already granted.
                    if (!scanPending && !item.isGranted()) {          //点击
                        dispatchAction(item.getCode());
                    }
                }
            });
            permissionList.setAdapter(adapter);
        }
    }

    /**
     * 回调结果
     *
     * @param requestCode  请求码
     * @param permissions  申请权限
     * @param grantResults 申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers from requestPermission use 123; answers with any other request code go to
        // the superclass alone.
        if (requestCode == 123) {
            if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
                String errText = getResources().getString(R.string.permission_unknown_error);
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "permission=" + permissions[0] + ";result=" + grantResults[0]);
                // Asks PermissionSettings whether the code is granted now, instead of reading
                // grantResults[0], which is only logged. If it is not granted, that permission's
                // settings page opens.
                int permiCode = PermissionCodes.getCode(permissions[0]);
                if (!PermissionSettings.isPermissionGranted(this, permiCode, "")) {
                    PermissionSettings.openPermissionSettings(this, permiCode);
                }
            }
        }
    }

    /**
     * 返回页面时刷新权限状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // During the scan the delayed runnable will call showResult, so refreshing here would end
        // the scan early.
        if (scanPending) {
            return;
        }
        showResult();
    }
}
