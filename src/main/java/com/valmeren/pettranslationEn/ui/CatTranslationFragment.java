/*
 * Runs the cat translation tab: a grid of cat sounds to play, and two hold-to-record buttons, one
 * for cat sounds and one for people. A hold starts recording once permissions are granted and 200
 * ms have passed; letting go stops it. While recording, each audio chunk with a positive volume
 * raises validCount. When a take ends, the fragment picks a random cat sound to play and asks
 * MainActivity to show a result page, which a 2-second timer then hides. The touch handlers and
 * the recorder listeners share isAuth, downTime, isPetRecord, validCount and isPet. A
 * CatVipBusEvent marks every sound as VIP, so taps play it instead of opening the subscription
 * screen.
 */
package com.valmeren.pettranslationEn.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valmeren.commonlibrary.utils.FitUtils;
import com.valmeren.commonlibrary.utils.ToastUtils;
import com.valmeren.commonlibrary.view.BaseActivity;
import com.valmeren.commonlibrary.view.BaseFragment;
import com.valmeren.commonlibrary.view.PermissionListener;
import com.valmeren.commonlibrary.view.adapter.ItemListener;
import com.valmeren.pettranslationEn.APP;
import com.valmeren.pettranslationEn.FireBaseEvent;
import com.valmeren.pettranslationEn.MainActivity;
import com.valmeren.pettranslationEn.R;
import com.valmeren.pettranslationEn.audio.AudioPlayerManager;
import com.valmeren.pettranslationEn.audio.SoundSizeManager;
import com.valmeren.pettranslationEn.model.CatVipBusEvent;
import com.valmeren.pettranslationEn.model.PetAudioBean;
import com.valmeren.pettranslationEn.ui.adapter.PetTranslationAdapter;
import com.valmeren.pettranslationEn.ui.weigit.WaveView;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CatTranslationFragment extends BaseFragment {
    @BindView(R.id.llWave)
    LinearLayout llWave;
    @BindView(R.id.rvRecyclerView)
    RecyclerView rvRecyclerView;
    @BindView(R.id.waveView)
    WaveView waveView;
    @BindView(R.id.reRecord)
    RelativeLayout reRecord;
    @BindView(R.id.reBottom)
    RelativeLayout reBottom;
    @BindView(R.id.ivRecord)
    ImageView ivRecord;
    @BindView(R.id.ivPetCatRecord)
    ImageView ivPetCatRecord;
    @BindView(R.id.ivTopPet)
    ImageView ivTopPet;
    private PetTranslationAdapter adapter;
    /**
     * The cat sound list, shared by the grid adapter and the random pick in the result listener;
     * refreshVip edits its items in place.
     */
    private List<PetAudioBean> datas;
    /**
     * Phrases from the cat_array resource; the result of a cat-button take shows one of them,
     * chosen at random.
     */
    private List<String> textDatas;
    private AudioPlayerManager audioPlayerManager;
    /**
     * The pending timer that hides the result page; startPage replaces it and onDestroyView
     * disposes it.
     */
    private Disposable disposable;
    private Random random;
    /**
     * Set when permissions are granted on ACTION_DOWN, not at the touch itself; MOVE and UP
     * measure the 200 ms hold threshold from it.
     */
    long downTime = 0;
    /**
     * Counts the data chunks with a positive volume in the current take; it returns to zero after
     * each handled result, and zero at the end of a take means failure.
     */
    private int validCount = 0;
    boolean isAuth = false;
    /**
     * Records which button started the current take: true for the cat button, false for the people
     * button; the result listener branches on it.
     */
    private boolean isPetRecord = false;
    /**
     * Passed to MainActivity with every result page update; it is true only when a cat phrase is
     * shown.
     */
    private boolean isPet = false;

    public static CatTranslationFragment newInstance() {
        Bundle args = new Bundle();

        CatTranslationFragment fragment = new CatTranslationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cat_translation;
    }

    @Override
    protected void initView(View view) {
        // The fragment outlives its view, so a rebuilt view finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        audioPlayerManager = AudioPlayerManager.getInstance();
        // Shows the sounds in three columns.
        rvRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        datas = PetAudioBean.getCatArrays(mContext);
        // Arrays.asList gives a fixed-size list; it is only read, by index.
        textDatas = Arrays.asList(getResources().getStringArray(R.array.cat_array));
        adapter = new PetTranslationAdapter(datas);
        rvRecyclerView.setAdapter(adapter);
        random = new Random();
        initSize();
        FireBaseEvent.setEvent(mContext, "enter_cat_transform_page");
        adapter.setItemListener(new ItemListener<PetAudioBean>() {
            @Override
            public boolean onItemLongClick(View view, PetAudioBean data, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, PetAudioBean data, int position) {
                if (data.isVip()) { //内购成功的,可以正常试听
                // Taps while a sound is already playing are ignored, so a new sound never cuts off
                // the current one.
                if (audioPlayerManager != null && !audioPlayerManager.isPlayer()) {
                    audioPlayerManager.setDataSource(data.getRawId());
                        Bundle params = new Bundle();
                        params.putInt("index", position);
                        FireBaseEvent.setEvent(mContext, "click_cat_sound_index", params);
                    }
                } else {
                    // Sounds not yet marked VIP open the subscription screen instead of playing.
                    startActivity(new Intent(mContext, SubscribeActivity.class));
                }
            }
        });
        // Only the tab shown takes the shared recorder and wave view; MainActivity hands them on.
        if (getUserVisibleHint()) initListener();
        // Hold gesture for the cat button. Example: permissions are granted at t=0; a MOVE at 150
        // ms does nothing; a MOVE at 250 ms stops playback and starts recording. A release at 120
        // ms would only show the too-short toast.
        ivPetCatRecord.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((BaseActivity) mContext).requestRunPermissions(new String[]
                        {
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        isAuth = true;
                        downTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {

                    }
                });
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (System.currentTimeMillis() - downTime >= 200) {
                    if (audioPlayerManager != null && audioPlayerManager.isPlayer()) {
                        audioPlayerManager.stop();
                    }
                    // Recording starts only from IDLE or STOP, so the steady stream of MOVE events
                    // during a hold does not restart a take already running.
                    if ((RecordManager.getInstance().getState() == RecordHelper.RecordState.IDLE ||
                            RecordManager.getInstance().getState() == RecordHelper.RecordState.STOP) && isAuth) {
                        isPetRecord = true;
                        RecordManager.getInstance().start();
                        FireBaseEvent.setEvent(mContext, "longpress_cat_transform");
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A release under 200 ms counts as a tap: it shows a toast and logs a click event
                // instead of stopping the recorder.
                if (System.currentTimeMillis() - downTime < 200) {
                    ToastUtils.showToast(getString(R.string.time_short_tip));
                    FireBaseEvent.setEvent(mContext, "click_cat_transform");
                } else {
                    // Ends the take; the result listener set in initListener handles the outcome.
                    RecordManager.getInstance().stop();
                }
            }
            return true;
        });
        // The same gesture as the cat button; only isPetRecord and the event names differ.
        ivRecord.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((BaseActivity) mContext).requestRunPermissions(new String[]
                        {
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        isAuth = true;
                        downTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {

                    }
                });

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (System.currentTimeMillis() - downTime >= 200) {
                    if (audioPlayerManager != null && audioPlayerManager.isPlayer()) {
                        audioPlayerManager.stop();
                    }
                    if ((RecordManager.getInstance().getState() == RecordHelper.RecordState.IDLE ||
                            RecordManager.getInstance().getState() == RecordHelper.RecordState.STOP) && isAuth) {
                        // False, so this take's result shows the success image rather than a cat
                        // phrase.
                        isPetRecord = false;
                        RecordManager.getInstance().start();
                        FireBaseEvent.setEvent(mContext, "longpress_people_transform");
                    }

                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (System.currentTimeMillis() - downTime < 200) {
                    ToastUtils.showToast(getString(R.string.time_short_tip));
                    FireBaseEvent.setEvent(mContext, "click_people_transform");
                } else {
                    RecordManager.getInstance().stop();
                }
            }
            return true;
        });
    }

    /**
     * Points the shared player and recorder singletons at this fragment's wave view and state.
     * Each call replaces any result, data and FFT listeners set before it.
     */
    public void initListener() {
        AudioPlayerManager.getInstance().setWaveView(waveView);
        RecordManager.getInstance().setRecordResultListener((file) -> {
            // A result that arrives while a sound is playing is dropped, and validCount is not
            // reset.
            if (audioPlayerManager != null && !audioPlayerManager.isPlayer()) {
                // One chunk with a positive volume is enough for success. A take in which every
                // chunk computes to 0 or less leaves validCount at 0 and shows the failure page.
                if (validCount >= 1) {
                    // nextInt gives an index from 0 to size minus 1, so any cat sound can play.
                    int index = random.nextInt(datas.size());
                    audioPlayerManager.setDataSource(datas.get(index).getRawId());
                    if (isPetRecord) {
                        int textIndex = random.nextInt(textDatas.size());
                        isPet = true;
                        // A resId of 0 tells the result page to show the chosen phrase in place of
                        // an image.
                        setFailPageVisibility(true, 0, textDatas.get(textIndex));
                        FireBaseEvent.setEvent(mContext, "cat_transform_success");
                    } else {
                        isPet = false;
                        // The people result shows only the success image, with empty text.
                        setFailPageVisibility(true, R.mipmap.cat_success, "");
                        FireBaseEvent.setEvent(mContext, "people_transform_success");
                    }
                } else {
                    isPet = false;
                    setFailPageVisibility(true, R.mipmap.icon_fails, getString(R.string.analysis_fail));
                    if (isPetRecord) {
                        FireBaseEvent.setEvent(mContext, "cat_transform_failure");
                    } else {
                        FireBaseEvent.setEvent(mContext, "people_transform_failure");
                    }
                }
                // Schedules the hide first, then resets the counter for the next take.
                startPage();
                validCount = 0;
            }
        });
        RecordManager.getInstance().setRecordDataListener((value) -> {
            // The volume is computed from the raw chunk with 16 as the second argument; only
            // results above 0 count toward validCount.
            int db = SoundSizeManager.calculateVolume(value, 16);
            if (db > 0) {
                validCount++;
            }
        });
        RecordManager.getInstance().setRecordFftDataListener((value) -> {
            // The FFT frames drive the live waveform during recording.
            waveView.setWaveData(value);
        });
    }

    /**
     * Scales each view's size by passing design units through FitUtils.getFitWidth, and edits the
     * existing layout params in place.
     */
    private void initSize() {
        RelativeLayout.LayoutParams waveViewLayoutParams = (RelativeLayout.LayoutParams) llWave.getLayoutParams();
        waveViewLayoutParams.width = FitUtils.getFitWidth(114);
        waveViewLayoutParams.height = FitUtils.getFitWidth(40);
        RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) reRecord.getLayoutParams();
        rlLayoutParams.width = FitUtils.getFitWidth(60);
        rlLayoutParams.height = FitUtils.getFitWidth(140);
        RelativeLayout.LayoutParams recordLayoutParams = (RelativeLayout.LayoutParams) ivRecord.getLayoutParams();
        recordLayoutParams.width = FitUtils.getFitWidth(51);
        recordLayoutParams.height = FitUtils.getFitWidth(51);
        RelativeLayout.LayoutParams petRecordLayoutParams = (RelativeLayout.LayoutParams) ivPetCatRecord.getLayoutParams();
        petRecordLayoutParams.width = FitUtils.getFitWidth(51);
        petRecordLayoutParams.height = FitUtils.getFitWidth(51);
        ConstraintLayout.LayoutParams bottomLayoutParams = (ConstraintLayout.LayoutParams) reBottom.getLayoutParams();
        bottomLayoutParams.height = FitUtils.getFitWidth(158);
        LinearLayout.LayoutParams petSizeParams = (LinearLayout.LayoutParams) ivTopPet.getLayoutParams();
        petSizeParams.width = FitUtils.getFitWidth(32);
        petSizeParams.height = FitUtils.getFitWidth(20);
        // reRecord is 60 by 140 units, so a pivot at (30, 30) is the centre of its top 60-unit
        // square, not of the whole box at (30, 70); the 45° turn pivots there.
        reRecord.setPivotX(FitUtils.getFitWidth(60) / 2);
        reRecord.setPivotY(FitUtils.getFitWidth(60) / 2);
        reRecord.setRotation(45);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && null != data) {
            data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

        }
    }


    @Override
    public void onDestroyView() {
        // The recorder outlives this view, so it keeps none of its listeners.
        RecordManager.getInstance().setRecordResultListener(null);
        RecordManager.getInstance().setRecordDataListener(null);
        RecordManager.getInstance().setRecordFftDataListener(null);
        // Releases the shared player together with this view.
        if (audioPlayerManager != null) {
            audioPlayerManager.release();
        }
        // Drops a pending hide, so no page update fires for a view that is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes and pauses with the fragment.
        if (audioPlayerManager != null) {
            audioPlayerManager.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioPlayerManager != null) {
            audioPlayerManager.setPlayWhenReady(false);
        }
    }

    private void startPage() {
        // A new result disposes the previous timer, which would otherwise hide it early.
        if (disposable != null) {
            disposable.dispose();
        }
        // Observable.timer emits once, after 2 seconds, on RxJava's computation scheduler by
        // default; that is why the hide goes through setFailPageVisibility's handler post.
        disposable = Observable.timer(2, TimeUnit.SECONDS).subscribe((value) -> setFailPageVisibility(false, 0, ""));
    }

    private void setFailPageVisibility(boolean visible, int resId, String result) {
        // Posts to APP's handler, so callers on the timer's thread or in recorder callbacks can
        // all use this method.
        APP.getHandler().post(() -> {
            // Only MainActivity shows the result page; with any other host the call does nothing.
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).setFailPageVisibility(visible, resId, result, isPet);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any running take when the fragment leaves the screen, so recording does not go on
        // in the background.
        RecordManager.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, matching the registration in initView that lasts across
        // rebuilt views.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. It marks every sound as VIP and redraws the grid, so later taps
     * play sounds instead of opening the subscription screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVip(CatVipBusEvent event) {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setVip(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
