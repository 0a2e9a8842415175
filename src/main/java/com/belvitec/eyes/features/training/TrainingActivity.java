/*
 * Runs one timed eye-training session with the camera. A start tap posts step 1, which starts the
 * camera and the looking animation. The presenter's onStart then plays the found-eyes animation,
 * and its end posts step 4, which starts a one-minute progress timer. That timer posts step 5 on
 * its 60th tick, while a third two-second lost-eyes countdown posts step 6. The flags and counters
 * held in fields tell each callback what an event means, and resetTrainingState clears them at
 * either end.
 */
package com.belvitec.eyes.features.training;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.coorchice.library.SuperTextView;
import com.facebook.ads.NativeAd;
import com.nightmode.bluelightfilter.R;
import com.belvitec.eyes.BackgroundHelper;
import com.belvitec.eyes.features.training.camera.LegacyCameraPresenter;
import com.belvitec.eyes.features.training.camera.LollipopCameraPresenter;
import com.belvitec.eyes.features.training.contract.TrainingPresenter;
import com.belvitec.eyes.features.training.contract.TrainingView;
import com.belvitec.eyes.holder.TrainingStepEvent;
import com.belvitec.eyes.holder.SimpleAnimatorListener;
import com.belvitec.eyes.model.TrainingItem;
import com.belvitec.library.activity.BaseActivity;
import com.belvitec.library.util.ToastUtils;
import com.belvitec.library.util.UiUtils;
import com.util.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Eye-training screen. Steps arrive as TrainingStepEvents over EventBus: 1 looks for eyes, 4
 * starts training, 5 completes it and 6 fails it. currentStep holds the last step handled.
 */
public class TrainingActivity extends BaseActivity {
    @BindView(R.id.iv_training_back)
    ImageView ivTrainingBack;
    @BindView(R.id.tv_training_name)
    TextView tvTrainingName;
    @BindView(R.id.iv_training_bg)
    ImageView ivBackground;
    @BindView(R.id.lottie_training_anim)
    LottieAnimationView lottieTrainingAnim;
    @BindView(R.id.stv_start_training)
    SuperTextView stvStartTraining;

    @BindView(R.id.stv_back_training_list)
    SuperTextView stvBackTrainingList;
    @BindView(R.id.stv_change_training)
    SuperTextView stvChangeTraining;
    @BindView(R.id.stv_training_again)
    SuperTextView stvTrainingAgain;

    @BindView(R.id.ll_training_failed_panel)
    LinearLayout llTrainingFailedPanel;

    @BindView(R.id.tv_training_tip)
    TextView tvTrainingTip;

    @BindView(R.id.fl_training_root_panel)
    FrameLayout flTrainingRootPanel;
    @BindView(R.id.lottie_training_found_eyes)
    LottieAnimationView lottieTrainingFoundEyes;
    @BindView(R.id.fl_anim_panel)
    FrameLayout flAnimPanel;
    @BindView(R.id.ll_training_bottom_panel)
    LinearLayout llTrainingBottomPanel;
    @BindView(R.id.training_ad_container)
    TrainingNativeAdLayout facebookAdContainer;
    @BindView(R.id.texture_camera)
    TextureView textureCamera;
    /**
     * -1 means no step has been handled yet; the camera callbacks act only when this is 1 or 4.
     */
    private int currentStep = -1;
    private int failedCount; //未检测到人眼的次数，达到 3 次训练失败
    private Disposable trainingTimer; //训练计时
    /**
     * A one-second ticker that starts when the presenter reports onStop during training; it
     * disposes itself after two ticks.
     */
    private Disposable lostEyesTimer;
    /**
     * Read from the intent in onCreate; when it is null, onCreate creates no camera, sound player
     * or ad.
     */
    private TrainingItem trainingItem;
    /**
     * Chosen by API level in setupCamera and created on demand in onPostResume if it is still
     * null.
     */
    private TrainingPresenter cameraHelper;
    /**
     * Set on every training tick and cleared when a lost-eyes countdown starts, so a second onStop
     * before training ticks again starts no new countdown.
     */
    private boolean hasProgressed; //是否已经进入训练
    private boolean trainingStarted = false; //是否正在进行训练
    private boolean foundEyesAnimStarted = false; //已找到人眼的动画是否开始
    /**
     * Created only when there is a training item, and released in onDestroy.
     */
    private SoundPlayer soundPlayer;
    /**
     * Loaded in onCreate, attached to the ad container only when a session ends, and destroyed in
     * onDestroy.
     */
    private NativeAd nativeAd;

    // 训练项 4 使用 finding.json 动画，其余使用训练项自带的动画
    private String selectAnimJson(TrainingItem trainingItem) {
        if (trainingItem.trainingId == 4) {
            return "finding.json";
        }
        return trainingItem.getAnimJson();
    }

    // 设置背景
    private void loadBackground() {
        // Paths starting with "file" are passed to Glide as a parsed Uri; any other path is passed
        // as the plain string.
        String backgroundUrl = BackgroundHelper.getBackgroundPath();
        Glide.with(this)
                .load(backgroundUrl.startsWith("file") ? Uri.parse(backgroundUrl) : backgroundUrl)
                .crossFade()
                .centerCrop()
                .into(ivBackground);
    }

    // 跳转 训练详情页
    public static void start(Context context, TrainingItem item) {
        // The extra key must match the one onCreate reads with getParcelableExtra.
        Intent intent = new Intent(context, TrainingActivity.class);
        intent.putExtra("arg_training_item", item);
        context.startActivity(intent);
    }

    private void disposeIfActive(Disposable disposable) {
        // Null-safe, and skips disposables that are already disposed, so any timer field can be
        // passed at any time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * The wrapper reads this field when each callback fires, so the listener from the latest call
     * is the one invoked.
     */
    private AnimatorListener animationListener;
    /**
     * Kept so the next playLottieAnimation call can detach it; without that, wrappers would pile
     * up and fire once per earlier call.
     */
    private AnimatorListener animationWrapper;
    /**
     * Created and attached only once, then reused by every later found-eyes animation.
     */
    private AnimatorListener foundEyesListener;

    // 包装 lottie 动画的播放
    private void playLottieAnimation(String json, AnimatorListener listener) {
        // Removes the previous wrapper even when the new listener is null, so a null listener
        // plays with no callbacks at all.
        if (animationWrapper != null) {
            lottieTrainingAnim.removeAnimatorListener(animationWrapper);
        }
        this.animationListener = listener;
        lottieTrainingAnim.setAnimation(json);
        // The animation loops, so onAnimationStart fires once per playAnimation, and each step's
        // UI changes are placed there.
        lottieTrainingAnim.loop(true);
        if (animationListener != null) {
            lottieTrainingAnim.addAnimatorListener(animationWrapper = new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Callbacks are dropped whenever UiUtils.isActivityAlive reports the activity
                    // as gone.
                    if (UiUtils.isActivityAlive(TrainingActivity.this)) {
                        animationListener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (UiUtils.isActivityAlive(TrainingActivity.this)) {
                        animationListener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (UiUtils.isActivityAlive(TrainingActivity.this)) {
                        animationListener.onAnimationCancel(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (UiUtils.isActivityAlive(TrainingActivity.this)) {
                        animationListener.onAnimationRepeat(animation);
                    }
                }
            });
        }
        lottieTrainingAnim.playAnimation();
    }

    // 根据系统版本（5.0 以上或以下）选择不同的相机实现
    private void setupCamera() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cameraHelper = new LegacyCameraPresenter(this, textureCamera);
        } else {
            cameraHelper = new LollipopCameraPresenter(this, textureCamera);
        }
        // The presenter's onStart counts as "eyes found" while looking (step 1) or training (step
        // 4), and its onStop during training starts the lost-eyes countdown.
        cameraHelper.setView(new TrainingView() {
            @Override
            public void onStart() {
                if (currentStep == 1 || currentStep == 4) {
                    onEyesFound();
                }
            }

            @Override
            public void showMessage(String msg) {
                // The presenter's text is not shown; the toast is always the fixed camera-error
                // string.
                ToastUtils.showToast(TrainingActivity.this, getString(R.string.use_camera_error));
            }

            @Override
            public void onStop() {
                if (currentStep == 4) {
                    startLostEyesTimer();
                }
            }
        });
    }

    // 播放训练第一步lottie动画
    private void startLookingForEyes() {
        // The panel changes run when the looping animation starts, and only while the activity is
        // alive.
        playLottieAnimation("lookingfor.json", new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lottieTrainingAnim.setVisibility(View.VISIBLE);
                stvStartTraining.setVisibility(View.GONE);
                llTrainingFailedPanel.setVisibility(View.GONE);
                ivTrainingBack.setVisibility(View.INVISIBLE);
                stvStartTraining.setVisibility(View.GONE);
                facebookAdContainer.setVisibility(View.GONE);
                tvTrainingName.setText(getString(R.string.looking_for_eyes));
                tvTrainingTip.setText(R.string.eye_training_tip);
            }
        });
    }

    // 已找到人眼
    private void onEyesFound() {
        // Eyes are back during a paused session: the countdown is cancelled and step 4 is posted
        // again. startTraining then continues from the saved trainingProgress.
        if (currentStep == 4 && !trainingStarted) {
            disposeIfActive(lostEyesTimer);
            EventBus.getDefault().post(new TrainingStepEvent(4));
        } else if (currentStep == 1 && !foundEyesAnimStarted) {
            foundEyesAnimStarted = true;
            lottieTrainingAnim.cancelAnimation();
            lottieTrainingFoundEyes.setVisibility(View.VISIBLE);
            lottieTrainingFoundEyes.setAnimation("find.json");
            // Non-looping, so onAnimationEnd fires after a single run and moves the session on to
            // step 4.
            lottieTrainingFoundEyes.loop(false);
            // Attaching the listener only once keeps a "training again" retry from posting step 4
            // several times.
            if (foundEyesListener == null) {
                foundEyesListener = new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        tvTrainingName.setText(getString(R.string.eyes_found));
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Logger.log("found eyes");
                        animation.cancel();
                        EventBus.getDefault().post(new TrainingStepEvent(4));
                    }
                };
                lottieTrainingFoundEyes.addAnimatorListener(foundEyesListener);
            }
            lottieTrainingFoundEyes.playAnimation();
        }
    }

    //两秒钟没有找到人眼，累计一次失败，失败三次训练结束
    private int lostEyesSeconds = 0;
    private int trainingProgress;

    private void startLostEyesTimer() {
        // Starts only when no countdown is running and training has ticked since the last
        // countdown.
        if ((lostEyesTimer == null || lostEyesTimer.isDisposed()) && hasProgressed) {
            hasProgressed = false;
            trainingStarted = false;
            // Pauses the session. The progress timer stops and trainingStarted becomes false, so a
            // later onEyesFound can resume it through step 4.
            disposeIfActive(trainingTimer);
            lottieTrainingAnim.cancelAnimation();
            tvTrainingName.setText(getString(R.string.eyes_not_found));
            tvTrainingTip.setText(getString(R.string.eye_training_tip));
            lostEyesSeconds = 0;
            lostEyesTimer = Observable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long num) throws Exception {
                            lostEyesSeconds += 1;
                            Logger.log("lostEyesSeconds=" + lostEyesSeconds);
                            // Example: tick 1 sets the count to 1 and tick 2 sets it to 2. That
                            // records one failure and stops the ticker, so each lost-eyes period
                            // costs about two seconds.
                            if (lostEyesSeconds >= 2) {
                                failedCount += 1;
                                // The third failure in a session posts step 6; resetTrainingState
                                // sets the count back to 0.
                                if (failedCount == 3) {
                                    EventBus.getDefault().post(new TrainingStepEvent(6));
                                }
                                disposeIfActive(lostEyesTimer);
                            }
                        }
                    });
        }
    }

    //开始训练
    private void startTraining() {
        // Set before the animation is loaded, so a step 4 that arrives meanwhile returns early in
        // onTrainingStepEvent.
        trainingStarted = true;
        lottieTrainingFoundEyes.setVisibility(View.GONE);
        lottieTrainingAnim.setVisibility(View.VISIBLE);

        playLottieAnimation(selectAnimJson(trainingItem), new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each tick adds about 1.67 percent; for example, 6 ticks show 10%.
                tvTrainingName.setText(getString(R.string.game_ing, (int) (1.6666666F * trainingProgress) + "%"));
                // Replacing any existing timer keeps a resumed session from counting twice per
                // second.
                disposeIfActive(trainingTimer);
                // observeOn moves each tick to the main thread, where the label and the sound are
                // updated.
                trainingTimer = Observable.interval(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long num) throws Exception {
                                hasProgressed = true;
                                trainingProgress += 1;
                                tvTrainingName.setText(getString(R.string.game_ing, (int) (1.6666666F * trainingProgress) + "%"));
                                // A sound plays every third tick, which gives 20 sounds over a
                                // full 60-tick run.
                                if (trainingProgress % 3 == 0) {
                                    soundPlayer.playSound(R.raw.training);
                                }
                                //一分钟
                                if (trainingProgress == 60) {
                                    // The timer is stopped before step 5 is posted, so there is no
                                    // 61st tick.
                                    disposeIfActive(trainingTimer);
                                    EventBus.getDefault().post(new TrainingStepEvent(5));
                                }
                            }
                        });
                Logger.log("training,trainingDisposable=" + trainingTimer);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        ButterKnife.bind(this);

        // Registered before any step can be posted; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);

        loadBackground();

        trainingItem = getIntent().getParcelableExtra("arg_training_item");
        if (trainingItem != null) {
            tvTrainingName.setText(trainingItem.trainingName);
            tvTrainingTip.setText(trainingItem.trainingTip);
            nativeAd = new NativeAd(this, "YOUR_FB_PLACEMENT_ID");
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
            // The item's preview animation loops with a null listener, so no step UI is triggered
            // yet.
            playLottieAnimation(trainingItem.getAnimJson(), null);
            // The camera is only created here; onPostResume starts it.
            setupCamera();
            soundPlayer = new SoundPlayer(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (cameraHelper != null) {
            // Pausing stops the camera and both timers, but trainingProgress and trainingStarted
            // stay as they are, so the session can resume.
            cameraHelper.stop();
        }
        disposeIfActive(trainingTimer);
        disposeIfActive(lostEyesTimer);
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Logger.log("cameraHelper=" + cameraHelper);
        // Waits 200 ms after resume, then checks that the activity is still alive before touching
        // the camera.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!UiUtils.isActivityAlive(TrainingActivity.this)) return;
                // This covers a missing training item, for which onCreate created no camera.
                if (cameraHelper == null) {
                    setupCamera();
                }
                cameraHelper.start();
                // Resumes a session that was interrupted by a pause. Replaying the animation
                // recreates the timer from the saved progress.
                if (trainingStarted) {
                    startTraining();
                }
            }
        }, 200);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrainingStepEvent(TrainingStepEvent event) {
        Logger.log("***,step=" + event.step);
        switch (event.step) {
            case 1:
                // currentStep still becomes 1 below when the camera fails to run, so a later
                // presenter onStart is treated as eyes found.
                cameraHelper.start();
                if (cameraHelper.isRunning()) {
                    startLookingForEyes();
                } else {
                    ToastUtils.showToast(this, getString(R.string.use_camera_error));
                }
                break;
            case 4:
                // A duplicate step 4 while training is running is ignored.
                if (!trainingStarted) {
                    startTraining();
                    break;
                }
                // Returns instead of breaking, so currentStep is not rewritten for the ignored
                // event.
                return;
            case 6:
                showTrainingFailed();
                break;
            case 5:
                showTrainingComplete();
                break;
        }
        this.currentStep = event.step;
    }

    @OnClick({R.id.iv_training_back, R.id.stv_start_training, R.id.stv_back_training_list, R.id.stv_change_training, R.id.stv_training_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.stv_start_training:
                EventBus.getDefault().post(new TrainingStepEvent(1));
                break;

            case R.id.stv_back_training_list:
                finish();
                break;
            case R.id.stv_change_training:
                finish();
                break;
            case R.id.stv_training_again:
                // Clears the finished step 5 or 6 so that the camera callbacks, which act only on
                // steps 1 and 4, stay idle until the posted step 1 is handled.
                currentStep = -1;
                EventBus.getDefault().post(new TrainingStepEvent(1));
                break;
            case R.id.iv_training_back:
                finish();
                break;
        }
    }

    /**
     * 显示训练成功 UI
     */
    private void showTrainingComplete() {
        // Reached through step 5 after the 60th training tick.
        stvBackTrainingList.setVisibility(View.VISIBLE);
        tvTrainingName.setText(getString(R.string.training_complete));
        tvTrainingTip.setText(getString(R.string.training_complete_tip));
        stvBackTrainingList.setVisibility(View.VISIBLE);
        resetTrainingState();
    }

    /**
     * 显示训练失败 UI
     */
    private void showTrainingFailed() {
        // Reached through step 6 after the third lost-eyes countdown.
        tvTrainingName.setText(getString(R.string.training_failed));
        tvTrainingTip.setText(getString(R.string.training_failed_tip));
        llTrainingFailedPanel.setVisibility(View.VISIBLE);
        resetTrainingState();
    }

    /**
     * 重置训练状态
     */
    private void resetTrainingState() {
        // Shared by both endings. It stops the camera and zeroes the progress and failure
        // counters, so a retry starts from 0%.
        cameraHelper.stop();
        trainingProgress = 0;
        failedCount = 0;
        trainingStarted = false;
        foundEyesAnimStarted = false;
        lottieTrainingAnim.cancelAnimation();
        lottieTrainingAnim.setVisibility(View.GONE);
        // INVISIBLE keeps the container's space. It is shown and bound only when nativeAd is
        // non-null and loaded.
        facebookAdContainer.setVisibility(View.INVISIBLE);
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            facebookAdContainer.setVisibility(View.VISIBLE);
            facebookAdContainer.bindAd(nativeAd);
        }
    }

}
