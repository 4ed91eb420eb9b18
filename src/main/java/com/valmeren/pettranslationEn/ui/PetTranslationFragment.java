/*
 * Shows a three-column grid of dog sounds and two hold-to-record buttons, and turns each finished
 * recording into a result page shown through MainActivity. A touch on either button asks for audio
 * and storage permissions; a move 200 ms or more after the grant starts the shared RecordManager,
 * and lifting the finger stops it. initListener points the recorder's data, FFT and result
 * callbacks at this fragment: chunks with nonzero volume raise validCount, FFT data drives the
 * wave view, and the result callback shows a success or failure page that startPage hides two
 * seconds later. A VipBusEvent from EventBus unlocks every sound in the grid.
 */
package com.valmeren.pettranslationEn.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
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
import com.valmeren.commonlibrary.utils.LogUtils;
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
import com.valmeren.pettranslationEn.model.PetAudioBean;
import com.valmeren.pettranslationEn.model.VipBusEvent;
import com.valmeren.pettranslationEn.ui.adapter.PetTranslationAdapter;
import com.valmeren.pettranslationEn.ui.weigit.WaveView;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PetTranslationFragment extends BaseFragment {

    /**
     * These fields are filled by PetTranslationFragment_ViewBinding from the inflated layout and
     * set back to null by its unbind.
     */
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

    @BindView(R.id.ivPetDogRecord)
    ImageView ivPetDogRecord;
    @BindView(R.id.ivTopPet)
    ImageView ivTopPet;
    /**
     * Obtained from AudioPlayerManager.getInstance() in initView; it plays grid taps and result
     * sounds, and onDestroyView releases it.
     */
    private AudioPlayerManager audioPlayerManager;
    private PetTranslationAdapter adapter;
    /**
     * Grid contents and the pool the result callback draws a random sound from; refreshVip changes
     * these same beans in place.
     */
    private List<PetAudioBean> datas;

    /**
     * Fixed-size list from Arrays.asList over R.array.dog_array; one entry is picked at random as
     * the text of a dog result.
     */
    private List<String> textDatas;
    private Random random;
    /**
     * The pending two-second hide timer from startPage; disposed when a newer result arrives and
     * in onDestroyView.
     */
    private Disposable disposable;


    /**
     * Set true by either button's permission grant and checked before the recorder starts; nothing
     * in this class sets it back to false.
     */
    boolean isAuth = false;
    /**
     * Records which button started the current recording: true for the dog button, false for the
     * other. The result callback reads it to choose the dog text or the cat image and the event
     * names.
     */
    private boolean isPetRecord = false;
    /**
     * Sent to MainActivity with every page update; true only after a successful dog result, false
     * after a cat result or a failure.
     */
    private boolean isPet = false;


    /**
     * The argument bundle is empty; the fragment reads no arguments.
     */
    public static PetTranslationFragment newInstance() {
        Bundle args = new Bundle();
        PetTranslationFragment fragment = new PetTranslationFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pet_translation;
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister in onDestroy, not onDestroyView, so the subscription lasts
        // for the fragment's lifetime, and a rebuilt view finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The player is a singleton, so this fragment shares it with whatever else calls
        // getInstance.
        audioPlayerManager = AudioPlayerManager.getInstance();
        rvRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        datas = PetAudioBean.getDogArrays(mContext);
        textDatas = Arrays.asList(getResources().getStringArray(R.array.dog_array));
        adapter = new PetTranslationAdapter(datas);
        rvRecyclerView.setAdapter(adapter);
        random = new Random();
        initSize();
        FireBaseEvent.setEvent(mContext,"enter_dog_transform_page");
        // A locked bean opens SubscribeActivity; an unlocked one plays its raw sound, but only
        // while nothing is already playing, so a tap during playback is dropped.
        adapter.setItemListener(new ItemListener<PetAudioBean>() {
            @Override
            public void onItemClick(View view, PetAudioBean bean, int i) {
                if (bean.isVip()) {
                    if (audioPlayerManager != null && !audioPlayerManager.isPlayer()) {
                        audioPlayerManager.setDataSource(bean.getRawId());
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", i);
                        FireBaseEvent.setEvent(mContext,"click_dog_sound_index",bundle);
                    }
                } else {
                    startActivity(new Intent(mContext, SubscribeActivity.class));
                }

            }

            @Override
            public boolean onItemLongClick(View view, PetAudioBean bean, int i) {
                return false;
            }
        });
        // Only the tab shown takes the shared recorder and wave view; MainActivity hands them on.
        if (getUserVisibleHint()) initListener();


        // Dog button gesture. ACTION_DOWN asks for permissions, and the grant stamps downTime, so
        // timing starts when the grant arrives, not at the touch. Example: granted at t=0, a move
        // at 150 ms does nothing, a move at 250 ms stops playback and starts recording, and a lift
        // at 1200 ms stops it.
        ivPetDogRecord.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((BaseActivity) mContext).requestRunPermissions(new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        isAuth = true;
                        downTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                    }
                });
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (System.currentTimeMillis() - downTime >= 200) {
                    if (audioPlayerManager != null && audioPlayerManager.isPlayer()) {
                        audioPlayerManager.stop();
                    }

                    // Only an IDLE or STOP recorder is started, so the stream of MOVE events after
                    // the first start does not call start() again.
                    if ((RecordManager.getInstance().getState() == RecordHelper.RecordState.IDLE || RecordManager.getInstance().getState() == RecordHelper.RecordState.STOP) && isAuth) {
                        isPetRecord = true;
                        RecordManager.getInstance().start();
                        FireBaseEvent.setEvent(mContext,"longpress_dog_transform");
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A lift within 200 ms of the grant counts as a tap: it shows a "too short" toast
                // instead of stopping a recording.
                if (System.currentTimeMillis() - downTime < 200) {
                    ToastUtils.showToast(getString(R.string.time_short_tip));
                    FireBaseEvent.setEvent(mContext,"click_dog_transform");
                } else if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
                    RecordManager.getInstance().stop();
                }
            }
            // Consuming ACTION_DOWN is what keeps the MOVE and UP events for this gesture coming
            // to the listener.
            return true;
        });

        // Same gesture as the dog button; it differs only in clearing isPetRecord and in the event
        // names, so its result shows the cat image rather than a dog text.
        ivRecord.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((BaseActivity) mContext).requestRunPermissions(new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        isAuth = true;
                        downTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                    }
                });
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (System.currentTimeMillis() - downTime >= 200) {
                    if (audioPlayerManager != null && audioPlayerManager.isPlayer()) {
                        audioPlayerManager.stop();
                    }

                    if ((RecordManager.getInstance().getState() == RecordHelper.RecordState.IDLE || RecordManager.getInstance().getState() == RecordHelper.RecordState.STOP) && isAuth) {
                        isPetRecord = false;
                        RecordManager.getInstance().start();
                        FireBaseEvent.setEvent(mContext,"longpress_people_transform");
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (System.currentTimeMillis() - downTime < 200) {
                    ToastUtils.showToast(getString(R.string.time_short_tip));
                    FireBaseEvent.setEvent(mContext,"click_people_transform");
                } else if (RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
                    RecordManager.getInstance().stop();
                }
            }
            return true;
        });

    }

    /**
     * Shared by both buttons. While it is still 0, every elapsed-time check passes, so before the
     * first grant a move can stop playback, but isAuth keeps the recorder from starting.
     */
    long downTime = 0;

    /**
     * Counts data chunks with volume above 0 in the current recording; the result callback treats
     * one or more as success and resets it after handling.
     */
    private int validCount = 0;

    public void initListener() {
        AudioPlayerManager.getInstance().setWaveView(waveView);
        // The result arrives with the recorded file; only its path is logged, and the outcome
        // depends on validCount and isPetRecord, not on the file's contents.
        RecordManager.getInstance().setRecordResultListener(result -> {
            LogUtils.e("xkff", "路径：" + result.getAbsolutePath());

            // If the player is busy when the result arrives, no page is shown and no timer is
            // started.
            if (audioPlayerManager != null && !audioPlayerManager.isPlayer()) {
                if (validCount >= 1) {
                    // The sound played as the "translation" is picked at random from the grid
                    // list, independent of the recording.
                    int index = random.nextInt(datas.size());
                    audioPlayerManager.setDataSource(datas.get(index).getRawId());
                    if (isPetRecord) {
                        int textIndex = random.nextInt(textDatas.size());
                        isPet = true;
                        // Dog success passes resId 0 and a random line from textDatas as the text;
                        // a cat success passes an image with empty text.
                        setFailPageVisibility(true, 0, textDatas.get(textIndex));
                        FireBaseEvent.setEvent(mContext,"dog_transform_success");

                    } else {
                        isPet = false;
                        setFailPageVisibility(true, R.mipmap.cat_success, "");
                        FireBaseEvent.setEvent(mContext,"people_transform_success");
                    }
                } else {
                    isPet = false;
                    setFailPageVisibility(true, R.mipmap.icon_fails, getString(R.string.analysis_fail));
                    if (isPetRecord) {
                        FireBaseEvent.setEvent(mContext,"dog_transform_failure");
                    } else {
                        FireBaseEvent.setEvent(mContext,"people_transform_failure");
                    }
                }
                // Shows the page for two seconds; validCount is cleared afterwards so the next
                // recording starts from zero.
                startPage();
                validCount = 0;
            }

        });

        RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {

            }
        });

        RecordManager.getInstance().setRecordDataListener(new RecordDataListener() {
            @Override
            public void onData(byte[] data) {
                // Only whether the computed volume is above 0 matters here; its size is not used.
                int value = SoundSizeManager.calculateVolume(data, 16);
                if (value > 0) {
                    validCount++;
                }
            }
        });

        RecordManager.getInstance().setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {
                // FFT bytes go straight to the wave view on each callback.
                waveView.setWaveData(data);
            }
        });


    }

    /**
     * Sizes every bound view from FitUtils.getFitWidth, so heights scale with screen width as well
     * and proportions hold across screens; it runs in initView once the views are bound.
     */
    private void initSize() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llWave.getLayoutParams();
        lp.width = FitUtils.getFitWidth(114);
        lp.height = FitUtils.getFitWidth(40);


        RelativeLayout.LayoutParams recordLp = (RelativeLayout.LayoutParams) reRecord.getLayoutParams();
        recordLp.width = FitUtils.getFitWidth(60);
        recordLp.height = FitUtils.getFitWidth(140);


        RelativeLayout.LayoutParams ivLp = (RelativeLayout.LayoutParams) ivRecord.getLayoutParams();
        ivLp.width = FitUtils.getFitWidth(51);
        ivLp.height = FitUtils.getFitWidth(51);

        RelativeLayout.LayoutParams ivDogLp = (RelativeLayout.LayoutParams) ivPetDogRecord.getLayoutParams();
        ivDogLp.width = FitUtils.getFitWidth(51);
        ivDogLp.height = FitUtils.getFitWidth(51);


        ConstraintLayout.LayoutParams bottomLp = (ConstraintLayout.LayoutParams) reBottom.getLayoutParams();
        bottomLp.height = FitUtils.getFitWidth(158);

        LinearLayout.LayoutParams petLp = (LinearLayout.LayoutParams) ivTopPet.getLayoutParams();
        petLp.width = FitUtils.getFitWidth(32);
        petLp.height = FitUtils.getFitWidth(20);

        // The pivot is half the 60-unit width on both axes, the centre of the top 60×60 square of
        // the 60×140 box, so the 45° rotation turns the box about that point rather than its own
        // centre.
        reRecord.setPivotX(FitUtils.getFitWidth(60) / 2);
        reRecord.setPivotY(FitUtils.getFitWidth(60) / 2);
        reRecord.setRotation(45);
    }

    /**
     * Handles only request code 10001: with RESULT_OK and non-null data it logs the first phrase
     * from RecognizerIntent.EXTRA_RESULTS; any other code does nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Log.i("speech", text.get(0));
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        // The recorder outlives this view, so it keeps none of its listeners.
        RecordManager.getInstance().setRecordResultListener(null);
        RecordManager.getInstance().setRecordSoundSizeListener(null);
        RecordManager.getInstance().setRecordDataListener(null);
        RecordManager.getInstance().setRecordFftDataListener(null);
        // Releases the shared player and disposes the hide timer so neither acts for a view that
        // is gone.
        if (audioPlayerManager != null) {
            audioPlayerManager.release();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();

    }


    /**
     * Playback resumes with the fragment and pauses in onPause through playWhenReady, without
     * releasing the player.
     */
    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Schedules the hide of the result page that was just shown.
     */
    private void startPage() {
        // Observable.timer emits on RxJava's computation scheduler. setFailPageVisibility posts
        // its work to APP's handler rather than touching the host directly. A new result disposes
        // the previous timer, which would otherwise hide it early.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Observable.timer(2, TimeUnit.SECONDS)
                .subscribe(aLong -> setFailPageVisibility(false, 0, ""));
    }

    /**
     * isPet is read when the posted runnable runs, not when it is posted. When the host is not
     * MainActivity the update is dropped.
     */
    private void setFailPageVisibility(boolean isShow, int resId, String txt) {
        APP.getHandler().post(() -> {
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).setFailPageVisibility(isShow, resId, txt, isPet);
            }
        });

    }

    /**
     * Matches the register in initView; after this no VipBusEvent reaches the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; it ignores the event's contents and marks every bean unlocked
     * before redrawing the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVip(VipBusEvent event) {
        for (int i = 0; i < datas.size(); i++) {
            PetAudioBean bean = datas.get(i);
            bean.setVip(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


    }
}
