/*
 * Wraps one ExoPlayer for the whole app, which plays either a raw resource id or a path string,
 * and can feed a WaveView while sound plays. init must store the application context before the
 * first getInstance, because the constructor builds the player from that static context at once.
 * Each setDataSource calls initPlayer again, so after release the next call builds a fresh player.
 * The player listener starts a new FFTServer thread whenever playback begins and stops it when
 * playback ends, and that thread pushes random bytes to whichever WaveView setWaveView last
 * stored.
 */
package com.valmeren.pettranslationEn.audio;

import android.app.Application;
import android.content.Context;
import android.media.audiofx.Visualizer;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Log;
import com.valmeren.pettranslationEn.ui.weigit.WaveView;

public class AudioPlayerManager {
    /**
     * volatile makes the double-checked locking in getInstance safe: another thread never sees a
     * reference to a half-built manager.
     */
    private static volatile AudioPlayerManager instance;
    /**
     * Static and read inside initPlayer, so it must be set by init before any player is built; if
     * it is null, the ExoPlayer classes receive a null context.
     */
    private static Context context;
    private SimpleExoPlayer player;
    private TrackSelector trackSelector;
    private DefaultDataSourceFactory dataSourceFactory;
    private WaveView waveView;
    private FFTServer fftServer;

    public static AudioPlayerManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from building two players. The lock is the
        // AudioRecorderManager class object.
        if (instance == null) {
            synchronized (AudioRecorderManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    public static void init(Application application) {
        context = application;
    }

    public AudioPlayerManager() {
        initPlayer();
    }

    private void initPlayer() {
        // Does nothing while a player exists, so repeated calls are cheap. After release sets
        // player to null, the next call rebuilds the track selector, the factory and the player,
        // and adds a new listener.
        if (player == null) {
            trackSelector = new DefaultTrackSelector(context);
            dataSourceFactory = new DefaultDataSourceFactory(context, "audio/mpeg", null);
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            // With playWhenReady true, every later prepare starts playback as soon as enough is
            // buffered, with no separate play call.
            player.setPlayWhenReady(true);
            player.addListener(new Player.EventListener() {

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }


                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

                }

                // Runs on the player's application thread. Each start creates and starts a new
                // FFTServer, and the field then points to it. A stop only flags the thread held in
                // the field.
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying) {
                        // Feed the wave view with simulated spectrum data while playing
                        fftServer = new FFTServer();
                        // This lambda runs on the FFTServer thread, not the main thread. bs is the
                        // same 17-byte array each time, and the thread overwrites it every 100 ms.
                        fftServer.setOnFFTListener(bs -> {
                            if (waveView != null) {
                                waveView.setPostWaveData(bs);
                            }
                        });
                        fftServer.start();
                    } else {
                        if (fftServer != null) {
                            fftServer.stopRun();
                        }
                    }
                }
            });
        }
    }

    /**
     * Works only while playing. It binds a Visualizer to the given session, disables it, and sets
     * the largest capture size from getCaptureSizeRange. Android requires the Visualizer to be
     * disabled while the capture size changes. It then enables capture.
     */
    private void getPlayerFFT(int audioSessionId) {
        if (player.isPlaying()) {
            Visualizer visualizer = new Visualizer(audioSessionId);
            visualizer.setEnabled(false);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {

                    Log.e("xkff", "onWaveFormDataCapture");

                    if (waveView != null) {
                        waveView.setWaveData(waveform);
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                    Log.e("xkff", "onFftDataCapture");

                    if (waveView != null) {
                        waveView.setWaveData(fft);
                    }
                }
            }, Visualizer.getMaxCaptureRate() / 2, false, true);
            visualizer.setEnabled(true);
        }
    }

    public void setWaveView(WaveView waveView) {
        this.waveView = waveView;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Returns false when no player exists, for example after release, instead of throwing.
     */
    public boolean isPlayer() {
        if (player != null)
            return player.isPlaying();
        return false;
    }

    public void setPlayWhenReady(boolean b) {
        if (player != null)
            player.setPlayWhenReady(b);
    }

    /**
     * A released player sends no more playing changes, so the wave feed is stopped here. The
     * singleton stays, and the next setDataSource builds a new player.
     */
    public void release() {
        if (fftServer != null)
            fftServer.stopRun();
        if (player != null)
            player.release();
        player = null;
    }

    public void stop() {
        if (player != null)
            player.stop();
    }

    /**
     * initPlayer runs first, so this works after release. Because playWhenReady is true, prepare
     * starts the sound without another call.
     */
    public void setDataSource(int rawId) {
        initPlayer();
        if (player != null) {
            Uri uri = buildRawPath(rawId);//播放raw下资源
            MediaSource audioSource = buildMediaSource(uri);
            player.prepare(audioSource);
        }
    }

    /**
     * Uri.parse takes a plain file path or a full URI string. initPlayer makes sure the player
     * exists before prepare.
     */
    public void setDataSource(String path) {
        Uri uri = Uri.parse(path); //播放文件Path
        MediaSource audioSource = buildMediaSource(uri);
        initPlayer();
        player.prepare(audioSource);
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Builds a new factory on each call, with "audio/mpeg" passed as the user-agent string.
        // ProgressiveMediaSource reads a single file or stream and needs no manifest.
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context, "audio/mpeg");
        return new ProgressiveMediaSource.Factory(factory).createMediaSource(uri);
    }

    private Uri buildRawPath(int rawId) {
        Uri rawResourceUri;

        RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context);

        // Builds a rawresource URI that carries the numeric id. Opening it with a
        // RawResourceDataSource checks that the resource can be opened, and getUri then returns
        // the URI that the source holds.
        rawResourceUri = RawResourceDataSource.buildRawResourceUri(rawId);
//DataSpec used to define the data to be loaded.

        DataSpec dataSpec = new DataSpec(rawResourceUri);

//Opens the data at the specified DataSpec.
        try {
            rawResourceDataSource.open(dataSpec);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            // If opening fails, the stack trace is printed and the method still returns whatever
            // getUri gives before the close.
            e.printStackTrace();
        }

//When the source is open, it provides the `Uri` from which data is being read
        rawResourceUri = rawResourceDataSource.getUri();
        try {
            // Closing gives back the file descriptor that open took.
            rawResourceDataSource.close();
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
        // The URI was read before close, so closing does not affect the returned value.
        return rawResourceUri;
    }
}
