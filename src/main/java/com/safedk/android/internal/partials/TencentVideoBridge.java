/*
 * Static wrappers for three MediaPlayer calls. Each logs the call, reports the player to
 * CreativeInfoManager under "com.tencent", and then performs the real MediaPlayer operation.
 */
package com.safedk.android.internal.partials;

import android.media.MediaPlayer;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.FileDescriptor;
import java.io.IOException;

public class TencentVideoBridge {

    private static final String TAG = "VideoBridge";
	
    public static void MediaPlayerStart(MediaPlayer player) throws IllegalStateException {
    	Logger.d("TencentVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/TencentVideoBridge;->MediaPlayerStart(Landroid/media/MediaPlayer;)V");
    	// An Exception from the reporting step is logged and dropped so that it does not stop
    	// playback; only the MediaPlayer call below throws to the caller.
    	try {
			Logger.d(TAG, "MediaPlayerStart: " + player);
			CreativeInfoManager.a("com.tencent", player);
		} catch (Exception e) {
			Logger.d(TAG, "exception in MediaPlayerStart: " + e.getMessage());
			
		}
    	player.start();
    	
    }
    
    public static void MediaPlayerStop(MediaPlayer player) throws IllegalStateException{
    	Logger.d("TencentVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/TencentVideoBridge;->MediaPlayerStop(Landroid/media/MediaPlayer;)V");
    	try {
			Logger.d(TAG, "MediaPlayerStop: " + player);
			// Stopping is reported as video completion before the player is actually stopped.
			CreativeInfoManager.onVideoCompleted("com.tencent", player);
		} catch (Exception e) {
			Logger.d(TAG, "exception in MediaPlayerStop: " + e.getMessage());
			
		}
    	player.stop();
    	
    }


    public static void MediaPlayerSetDataSource(MediaPlayer player,
    		FileDescriptor fd, long offset, long length)
            throws IOException, IllegalArgumentException, IllegalStateException {
    	Logger.d("TencentVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/TencentVideoBridge;->MediaPlayerSetDataSource(Landroid/media/MediaPlayer;Ljava/io/FileDescriptor;JJ)V");
    	try {
			Logger.d(TAG, "MediaPlayerSetDataSource2: " + "player " + player + ", fd " + fd);
			// Only the player and descriptor are reported; offset and length go only to
			// setDataSource.
			CreativeInfoManager.a("com.tencent", player, fd);
		} catch (Exception e) {
			Logger.d(TAG, "exception in MediaPlayerSetDataSource: " + e.getMessage());
			
		}
    	player.setDataSource(fd, offset, length);
    	
    }
    
}
