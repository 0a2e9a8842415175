/*
 * Runs a two-stage intro animation and then opens the main screen. 200 ms after onCreate the moon
 * fades in, the end of the fade starts the container's slide to the top, and the end of the slide
 * waits 600 ms before it starts MainActivity and finishes this activity. The isFinishing checks
 * stop the chain if the activity is already leaving.
 */
package com.belvitec.eyes.features.splash;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nightmode.bluelightfilter.R;
import com.belvitec.eyes.features.main.MainActivity;
import com.belvitec.library.activity.BaseActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    /**
     * These four views are filled by ButterKnife.bind in onCreate, so nothing may touch them
     * before that call.
     */
    @BindView(R.id.vg_splash_container)
    ViewGroup vgContainer;
    @BindView(R.id.iv_splash_moon)
    ImageView ivSplashMoon;
    @BindView(R.id.iv_splash_app_icon)
    ImageView ivAppIcon;
    @BindView(R.id.tv_splash_app_name)
    TextView tvAppName;

    // 播放月亮的透明度动画，结束后启动页的容器向上移动
    private void startMoonFade() {
        Animation moonFadeAnim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        moonFadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The moon becomes visible at the moment its fade begins, so it shows up together
                // with its alpha animation.
                ivSplashMoon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the activity left during the fade, the slide is skipped and navigation never
                // happens.
                if (isFinishing()) return;
                slideContainerToTop();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivSplashMoon.startAnimation(moonFadeAnim);
    }

    // 启动页的容器向上移动
    private void slideContainerToTop() {
        Animation slideToTopAnim = AnimationUtils.loadAnimation(this, R.anim.splash_slide_to_top);
        slideToTopAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container becomes visible only when its slide starts.
                vgContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches the finished animation from the container before the delayed
                // navigation.
                vgContainer.clearAnimation();
                navigateToMain();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        vgContainer.startAnimation(slideToTopAnim);
    }

    // 最后一个启动动画结束后，显示主页面
    private void navigateToMain() {
        // The subscription is not kept, so the 600 ms wait cannot be cancelled; the isFinishing
        // check inside is what stops navigation after the activity has gone.
        Observable.just(1)
                .delay(600, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer num) throws Exception {
                        if (isFinishing()) return;
                        MainActivity.start(SplashActivity.this);
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Waits 200 ms after content setup before starting the animation chain; nothing else in
        // this class starts it.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMoonFade();
            }
        }, 200);
    }

    // 启动页显示期间屏蔽返回键和 Home 键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key-downs are reported as handled, and every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
