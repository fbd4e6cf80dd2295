/*
 * Records microphone audio to an AAC file in MPEG-4 format, with one recorder at a time held in
 * static fields that every method shares. startRecord builds and configures the recorder through
 * initRecorderEnv, then prepares and starts it. stopRecord stops and releases it and returns the
 * file path, which getRecordDuration later reads back to measure the length. getRecordDB samples
 * the live level while recording, and checkCanRecord tries configuring a separate recorder.
 */
package org.cocos2dx.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AudioRecorder {
	public static String  sSavePath = "";
	public static MediaRecorder sRecorder;
	public static Boolean sIsRecording = false;
	public static int sRecordDuration = 0;
	
	public static int sLuaFunction = 0;
	
	private static int BASE = 600;
	
	public static boolean initRecorderEnv(int uid) {
		sIsRecording = false;
		String path = Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath() + "/record";

		boolean ret = SystemUtils.createDirectory(path);
		if (!ret) {
			Log.v("coco2dx", "create path error. " + path);
			return false;
		}
		// Each uid gets its own file, e.g. uid 42 gives <files dir>/record/self_42.mp4.
		sSavePath = path + String.format("/self_%d.mp4", uid);

		try {
			sRecorder = new MediaRecorder();
			// MediaRecorder needs the source, then the format, then the encoder, in that order;
			// prepare is left to startRecord.
			sRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			sRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			sRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			sRecorder.setOutputFile(sSavePath);
		} catch(Exception e){
			Log.v("recorder", "init media recorder error.");
			sSavePath = "";
			sIsRecording = false;
			sRecorder.release();
			sRecorder = null;
			return false;
		}
		
	    Log.v("cocos2dx", "android init media recorder envirement success!");
	    
		return true;
	}

	public static boolean startRecord(int uid) throws IllegalStateException, IOException {
		// A recorder still in sRecorder, or a set flag, means a recording is in progress, so a
		// second start is refused instead of replacing it.
		if (sRecorder != null || sIsRecording){
			Log.v("cocos2dx", "start record,andorid is recording");
			return false;
		}
	
		if (!initRecorderEnv(uid))
			return false;
		
		sIsRecording = true;
		try {
			sRecorder.prepare();
			sRecorder.start();
		} catch (RuntimeException | IOException e) {
			// Released so that a later start can try again; start() reports a busy microphone
			// with a plain RuntimeException.
			sIsRecording = false;
			sRecorder.release();
			sRecorder = null;
			throw e;
		}

		Log.v("cocos2dx", "android start record");
		return true;
	}

	public static String stopRecord() {
		if (!sIsRecording) {
			Log.v("cocos2dx", "stop record, android is not recording");
			return "";
		}
		MediaRecorder recorder = sRecorder;

		if (recorder == null){
			Log.v("coco2dx", "stop record, recorder is null");
			return "";
		}
		
		String ret = "";
		try {
		    recorder.stop();		
		} catch (Exception e) {
		    Log.v("coco2dx", "stop record, exception");
		    return "";
		}finally{
			// The finally block runs even after the catch returns, so a failed stop still releases
			// the recorder and clears the state for the next start.
			sIsRecording = false;
			sRecorder.release();
			sRecorder = null;
		}
		// sSavePath is not cleared, so getRecordDuration can still read the finished file
		// afterwards.
		ret = sSavePath;
 		
 		Log.v("coco2dx", "stop record,success.return path:" + sSavePath);
		return ret;
	}
	
	public static int getRecordDuration() {
	    MediaPlayer mediaPlayer = new MediaPlayer();
	    int duration = 0;
        try {  
            mediaPlayer.setDataSource(sSavePath);  
            mediaPlayer.prepare();
            // Milliseconds are truncated to whole seconds, e.g. 2500 ms gives 2; any caught
            // failure leaves 0.
            duration = mediaPlayer.getDuration() / 1000; // second
        } catch (IllegalArgumentException e) {  
            e.printStackTrace();  
        } catch (IllegalStateException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {
            mediaPlayer.release();
        }
        
        Log.v("coco2dx", "get record duration, duration time is " + duration);
		return duration;
	}
	
	public static int getRecordDB(){
		int db = 0;
		if (sRecorder != null && sIsRecording){
			// getMaxAmplitude gives the peak since its previous call. With integer division by
			// BASE, a peak of 6000 gives 6000 / 600 = 10 and 20 * log10(10) = 20, while any peak
			// below 1200 gives a ratio of at most 1 and returns 0.
			int ration = sRecorder.getMaxAmplitude() / BASE;
			if (ration > 1) {
				db =  (int) (20 * Math.log10(ration));
			}
		}
		return db; 
	}
	
	public static boolean checkCanRecord() {
		boolean isCan = false;
		MediaRecorder recorder = null;
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			// Reaching here means configuration did not throw. The recorder is released below
			// without ever being started.
			isCan = true;
		} catch (Exception e) {
		} catch (Throwable e) {
			isCan = true;
		}

		if (recorder != null){
			recorder.release();
		}

		return isCan;
	}

}
