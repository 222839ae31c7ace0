/*
 * Turns a short array into a 44.1 kHz mono 16-bit PCM stream on an AudioTrack, one 20-sample chunk
 * per bit. sendData starts playback and writes a run of lead-in ones. It then frames the low byte
 * of each element with idle ones, a start bit, eight data bits, a parity bit and trailing ones,
 * then writes trailer ones and stops the track. writeBit picks one of four 20-sample patterns
 * built at construction from highLevel and lowLevel, and the shared bitState field sets their
 * polarity. sendAsync wraps sendData and reports its result through ResultCallback.
 */
package com.torderel.sdk.ums.pack.io;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.torderel.sdk.ums.pack.device.DebugLogger;
import com.torderel.sdk.ums.pack.device.ResultCallback;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioTransmitter {

	/**
	 * The two levels belong to each instance, so the U9200 adjustment in the constructor applies
	 * once to each.
	 */
	private static int silenceLength = 22;
	/**
	 * Full-scale 16-bit sample peaks. The constructor narrows both by 12000 for two model strings
	 * before the patterns are filled.
	 */
	private short highLevel = 32767;
	private short lowLevel = -32768;
	private final static  String model = Build.MODEL;
	private short[] sampleBuffer = new short[200];
	/**
	 * Always 1 or 2: a 0 bit flips it and a 1 bit only reads it. sendData never resets it, so the
	 * polarity carries over from one send to the next.
	 */
	private int bitState;
	/**
	 * Each pattern holds 20 samples, the amount writeBit writes per bit. At 44100 samples per
	 * second that is 2205 bits per second.
	 */
	private short[] highWave;
	private short[] lowWave;
	private short[] onePattern;
	private short[] zeroPattern;
	
	
	
	AtomicInteger counter = new AtomicInteger(0);
	
	/**
	 * Smallest buffer the platform accepts for this rate and format. Because the track streams,
	 * writes beyond it block until room frees up.
	 */
	private int bufferSize = AudioTrack.getMinBufferSize(44100,
			AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
	/**
	 * Created with the object, so every play, write, stop and release below goes to this one
	 * track.
	 */
	public AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize ,AudioTrack.MODE_STREAM);
	 
	 
	 public AudioTransmitter() {
		super();
	
		bitState = 1;

		highWave = new short[20];
		lowWave = new short[20];
		onePattern = new short[20];
		zeroPattern = new short[20];
		
		// Levels change before initBuffers because the fill methods copy the current values. For
		// example, highLevel becomes 32767 - 12000 = 20767 and lowLevel becomes -32768 + 12000 =
		// -20768.
		if(model.equals("U9200") || model.equals("Galaxy Nexus")) {
			highLevel -= 12000;
			lowLevel += 12000;
		}
		
		initBuffers();
		DebugLogger.log(
				"ModelNumber: " + model);
	}

	private void initBuffers() {
		fillHighWave();
		fillLowWave();
		fillOnePattern();
		fillZeroPattern();
	}

	/**
	 * First 10 samples low and last 10 high, giving an edge mid-bit. fillOnePattern builds the
	 * mirror image.
	 */
	private void fillZeroPattern() {
		int k = 0;
		do {
			if (k >= 20)
				return;
			if (k < 10)
				zeroPattern[k] = lowLevel;
			else
				zeroPattern[k] = highLevel;
			k++;
		} while (true);
	}

	private void fillOnePattern() {
		int k = 0;
		do {
			if (k >= 20)
				return;
			if (k < 10)
				onePattern[k] = highLevel;
			else
				onePattern[k] = lowLevel;
			k++;
		} while (true);
	}

	/**
	 * One constant level for the whole bit, used by writeBit for 0 bits.
	 */
	private void fillLowWave() {
		int i = 0;
		do {
			if (i >= 20)
				return;
			lowWave[i] = lowLevel;
			i++;
		} while (true);
	}

	private void fillHighWave() {
		int i = 0;
		do {
			if (i >= 20)
				return;
			highWave[i] = highLevel;
			i++;
		} while (true);
	}

	
	public void stop() {
		
		// stop and play act only on an initialized track. play logs an error otherwise, and
		// sendData does not check which happened.
		if (audioTrack.getState()==AudioTrack.STATE_INITIALIZED){
			audioTrack.stop();
		}
	}
	public void play() {
		if (audioTrack.getState()==AudioTrack.STATE_INITIALIZED){
			audioTrack.play();
		}else{ Log.e("","audioTrack is uninitalized");}
	}

	
	public void release() {		audioTrack.release();}


	private void sendLeadIn(int iOffset) {		
		// Lead-in length in bits is 800 unless the model matches a listed string, and the caller's
		// offset is added. With sendAsync's offset of 110 on an unlisted model, that is 910 one
		// bits, or 18200 samples.
		int leadType = 800;

		if(model.equals("HTC T328d")) leadType = 176 ;
		else if(model.equals("HTC T329t")) leadType = 1200 ;		
		else if(model.equals("HW-W718")) leadType = 800 ;
		else if(model.equals("HUAWEI U9508")) leadType = 220 ;
		else if(model.equals("HUAWEI U8825D")) leadType = 440 ;
		else if(model.equals("HUAWEI T9510E")) leadType = 440 ;
		else if(model.equals("HTC X720d")) leadType = 1000 ;
		
		int size = leadType + iOffset;
		for(int i=0;i<size;i++) writeBit((short)1);
	}

	private void sendTrailer() {		
		// The trailer is silenceLength one bits, 22 × 20 = 440 samples, written before stop() is
		// called.
		for(int i=0;i<silenceLength;i++) writeBit((short)1);		
	}

	
	public void sendAsync(short[] aSendBuffer, ResultCallback callback) {
		// Compares getState() with 3 and, when they are equal, reports -3 without sending
		// anything.
		if (audioTrack.getState() == 3) {
			Log.d("", "audioTrack is playing");
			callback.onResult(-3);
		} else {
			int i;
			// sendData runs on the calling thread and blocks while the track takes the samples.
			// The callback therefore fires only after the whole transmission has been written.
			i = sendData(aSendBuffer, 110);
			// sendData returns only 0, -1 or -2, so each call ends in exactly one callback.
			if (i == 0) callback.onResult(0);
			else if (i == -2) callback.onResult(-2);
			else if (i == -1)callback.onResult(-1);
		}
	}

	
	public int sendData(short[] aSendBuffer, int iOffset) {
		
		int result = 0;

		// Returns -1 when there is no track and -2 for a null buffer. An empty buffer still sends
		// the lead-in and trailer and returns 0.
		if (audioTrack == null) {
			result = -1;
		} else if (aSendBuffer != null)
			{			
			
			play();
			sendLeadIn(iOffset);
			// Each element becomes 11 + 1 + 8 + 1 + 11 = 32 bits, which is 640 samples.
			for (int i = 0; i < aSendBuffer.length; i++) {
				int value = 0;

				// idle ones, then start bit
				for(int j=0;j<11;j++) {
					writeBit((short)1);
				}
				writeBit((short)0);

				for (int j = 0; j < 8; j++) {
					// Bits go out least significant first, and only the low 8 bits of each short
					// are used. For example, 0x05 sends 1,0,1,0,0,0,0,0 and leaves value at 2.
					int buffer = aSendBuffer[i] >> j & 1;					
					value += buffer;
					writeBit((short)buffer);
				}
				// parity bit
				if ((value & 1) == 1) {
					// value counts the one bits, so writing 1 on an odd count makes the total
					// number of ones even. For 0x05, value is 2 and a 0 is sent.
					writeBit((short)1);
				} else {
					writeBit((short)0);
				}

				// stop bit
				for(int j=0;j<11;j++) {
					writeBit((short)1);
				}				
			}

			sendTrailer();
			stop();
		} else {
			result = -2;
		}
		
		return result;
	}

	/**
	 * Each call writes exactly 20 samples. Zeros alternate between flat high and flat low and flip
	 * bitState. Ones carry a mid-bit edge whose direction follows bitState and leave it unchanged.
	 * For example, bits 0 then 1 from state 1 write highWave, move to state 2, then write
	 * zeroPattern.
	 */
	public void writeBit(short bit) {
		
		if(bit==0x01)
		{
			if(bitState==1)  {
				audioTrack.write(onePattern, 0, 20);							
			}else {
				
				audioTrack.write(zeroPattern, 0, 20);							
			}					
		} else {
			if(bitState==2) {
				audioTrack.write(lowWave, 0, 20);
				bitState = 1;
			} else {
				audioTrack.write(highWave, 0, 20);
				bitState = 2;
			}
		}
		
	}	

}
