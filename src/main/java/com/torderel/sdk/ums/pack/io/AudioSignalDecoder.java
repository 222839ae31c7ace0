/*
 * Records 44.1 kHz mono 16-bit microphone audio and decodes a bit stream from it into byte frames
 * handed to DecodeCallback.onData. start launches a recording thread that queues a copy of each
 * read and a decode thread that drains the queue under its monitor, then demodulates by waveform
 * extrema or by zero-crossing run lengths depending on ModelCompat. Bits pass through onBit, which
 * builds parity-checked bytes, and onByte, which runs a frame state machine ending in an XOR
 * checksum. Much of the decoding state is static and so shared by all instances.
 */
package com.torderel.sdk.ums.pack.io;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.torderel.sdk.ums.pack.device.DebugLogger;
import com.torderel.sdk.ums.pack.device.compat.ModelCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioSignalDecoder {

	/** AudioRecord实例 */
	private AudioRecord recorder;
	/** 音频缓冲区 */
	private ArrayList<short[]> pendingBuffers = new ArrayList<short[]>();

	/** 解码是否在运行 */
	public boolean running = false;

	private DecodeCallback callback;
	/**
	 * onBit state: 2 waits for a 0 start bit, 3 collects eight data bits, 5 checks the parity bit.
	 */
	private int bitState = 2;
	private int bitCount = 0;
	/**
	 * Counts the 1 data bits of the current byte; its low bit must match the parity bit.
	 */
	private int parityBit = 0;
	/**
	 * XOR of the two length bytes and the payload bytes, compared with the byte that follows the
	 * payload.
	 */
	private int parityXor = 0;
	/**
	 * Built LSB first: each bit shifts right and a 1 sets bit 7, so after eight bits the first
	 * received bit sits in bit 0.
	 */
	private short currentByte = 0;
	private int payloadLength = 0;

	private int frameCount = 0;
	private int silenceCount = 0;
	private int lastBit = 0;
	private int currentBit = 1;

	private int sampleCount = 0;
	private int errorCount = 0;
	/**
	 * Set by the first short run of a 1; the next short run completes that 1.
	 */
	private boolean halfBit = false;
	private boolean firstFrame = true;
	/**
	 * Samples the waveform decoder has not yet consumed, placed before the next buffer.
	 */
	private short[] leftover = new short[0];
	/**
	 * The waveform decoder flips this after every window, so it looks alternately for the minimum
	 * and the maximum.
	 */
	private boolean polarity = true;
	private static int frameState = 207;
	private static StringBuffer hexLog = new StringBuffer();

	private static ArrayList<Integer> dataValues = new ArrayList<Integer>();
	private static int byteCount = 0;
	private static boolean currentLevel = true;
	private static boolean previousLevel = currentLevel;
	/**
	 * Samples since the last sign change in the zero-crossing decoder.
	 */
	private static int runLength = 0;
	private static int matchCount = 0;
	private static StringBuffer bitLog = new StringBuffer();

	// 设置解码状态
	public static AtomicBoolean busy = new AtomicBoolean(false);

	// 录音缓冲大小
	private int bufferSize;

	public AudioSignalDecoder() {
		reset();
		// The minimum buffer size sizes both the AudioRecord and each read.
		bufferSize = AudioRecord.getMinBufferSize(44100,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				44100, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}

	public AudioSignalDecoder(DecodeCallback callback) {
		reset();
		this.callback = callback;
		bufferSize = AudioRecord.getMinBufferSize(44100,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
				44100, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}

	/**
	 * 复位
	 */
	public void reset() {
		// Clears bit, byte and frame assembly state and queued audio; zero-crossing level and run
		// length, waveform phase, offset and leftover, halfBit and frameBytes keep their values.
		silenceCount = 0;
		frameCount = 0;
		bitState = 2;
		frameState = 207;
		hexLog.setLength(0);
		dataValues.clear();
		bitCount = 0;
		parityBit = 0;
		parityXor = 0;
		currentByte = 0;
		payloadLength = 0;
		byteCount = 0;
		pendingBuffers.clear();
		matchCount = 0;
	}

	/**
	 * Both threads loop while running is true, which stop and release clear.
	 */
	public void start() {
		running = true;
		RecordThread readThread = new RecordThread(recorder, bufferSize);
		DecodeThread decodeThread = new DecodeThread();
		readThread.start();
		decodeThread.start();
	}

	public void stop() {
		running = false;
		if (recorder != null) {
			// Queued buffers are dropped; the recorder is kept, and stopped only if it was
			// initialized.
			pendingBuffers.clear();
			if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
				recorder.stop();
			}
		}
	}

	public void release() {
		running = false;
		if (recorder != null) {
			// After this the recorder is null; only the constructors create one.
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 通信线程，读取音频和解码要阻塞，要独立出来
	 */
	private class RecordThread extends Thread {

		private AudioRecord recorder;
		private int bufferLength;

		public RecordThread(AudioRecord recorder, int bufferLength) {
			super();
			this.recorder = recorder;
			this.bufferLength = bufferLength;
		}

		@Override
		public void run() {
			try {
				// One read buffer is reused, and each read is copied into an array of exactly read
				// samples so queued buffers never share storage.
				short[] buffer = new short[bufferLength];
				recorder.startRecording();

				while (running) {
					// A negative error result makes the array allocation below throw, which the
					// catch logs and which ends the thread.
					int read = recorder.read(buffer, 0, bufferLength);

					short[] audioBuffer = new short[read];
					System.arraycopy(buffer, 0, audioBuffer, 0, read);

					// The queue is guarded by its own monitor; notify wakes the decode thread
					// waiting on it.
					synchronized (pendingBuffers) {
						pendingBuffers.add(audioBuffer);
						// 唤醒解码线程
						pendingBuffers.notify();
					}

				}

			} catch (Throwable t) {
				Log.e("Audio Record error.", String.valueOf(t));
			}
		}
	}

	/**
	 * 解码线程
	 */
	private class DecodeThread extends Thread {

		private ArrayList<short[]> pendingCopy;

		@Override
		public void run() {
			while (running) {
				synchronized (pendingBuffers) {
					if (pendingBuffers.size() == 0) {
						try {
							// After a wakeup the loop rechecks running and the queue.
							pendingBuffers.wait();
						} catch (InterruptedException e) {
						}
						continue;
					}
					// Copying and clearing under the lock lets decoding run without holding it
					// while the recorder keeps adding.
					pendingCopy = (ArrayList<short[]>) pendingBuffers
							.clone();
					pendingBuffers.clear();
				}
				busy.set(true);

				if (busy.get()) {
					// Models flagged by ModelCompat use the waveform decoder, all others the
					// zero-crossing decoder.
					if (ModelCompat.isSamsungLegacy() || ModelCompat.isSpecialModel()) {
						// 波形法
						decodeWaveform(pendingCopy);
					} else {
						// 过零法
						decodeZeroCrossings(pendingCopy);
					}
				} else {
					pendingCopy.clear();
				}
			}
		}
	}

	int preambleCount = 0;
	
	/** 波形解调跳取点 */
	private static int sampleOffset = 0;
	
	/** 波形解调阶段 */
	private static int phase = 1;
	
	/**
	 * With 20, buffers 1 to 20 are discarded (the 20th switches to phase 2), buffer 21 is used for
	 * alignment and decoding starts with buffer 22.
	 */
	private static int preambleLength = 20;
	
	/** 全局根据设备进行波形解调 */
	private void decodeWaveform(ArrayList<short[]> pendingCopy) {

		for (int i = 0; i < pendingCopy.size(); i++) {
			short[] buffer = pendingCopy.get(i);

			switch (phase) {
			// 跳过起始的若干缓冲
			case 1:
				preambleCount++;				
				if (preambleCount == preambleLength) {
					phase = 2;
				}
				break;
			// 从前200个样本的最大值处对齐
			case 2:
				// Needs at least 200 samples or the copy throws. j is the first position of the
				// maximum in the sorted copy, that is 200 minus how many samples equal it; with a
				// unique maximum j is 199 and leftover starts at index 199 of the buffer.
				short[] sb = new short[200];
				System.arraycopy(buffer, 0, sb, 0, sb.length);
				Arrays.sort(sb);
				short max = sb[sb.length - 1];
				
				for (int j = 0 ; j<sb.length;j++) {
					if(sb[j]==max) {
						leftover = new short[buffer.length-j];
						System.arraycopy(buffer, j, leftover, 0, leftover.length);
						break;
					}
				}
				phase = 3;
				break;
			case 3:
				// Leftover samples come first so windows run on across buffer boundaries.
				short[] tempSample = new short[buffer.length + leftover.length];

				short[] tempBuffer = new short[26];

				System.arraycopy(leftover, 0, tempSample, 0, leftover.length);
				System.arraycopy(buffer, 0, tempSample, leftover.length,
						buffer.length);

				// Samples are read in 26-sample windows; an extremum found 7 to 13 samples in
				// reads as 1, one 17 to 23 in reads as 0, and other distances give no bit. A flat
				// window has its extremum at 0, so the window moves on by at least one sample.
				while (tempSample.length-sampleOffset > 26) {
					
					System.arraycopy(tempSample, sampleOffset, tempBuffer, 0, 26);
					
					short[] sb1 = tempBuffer.clone();

					Arrays.sort(sb1);
					
					max = sb1[sb1.length - 1];

					short min = sb1[0];
					
					// 波形模式解调
					if (polarity) {
						for (int j = 0; j < 26; j++) {
							if (tempBuffer[j] == min) {
								sampleOffset += Math.max(j, 1);
								if ((j >= 7) && (j <= 13) ) {
									onBit(1);
								}else if ((j <= 23) && (j >= 17)){
									onBit(0);
								}
								break;
							}
						}
						polarity = false;
					} else {
						for (int j = 0; j < 26; j++) {
							if (tempBuffer[j] == max) {
								sampleOffset += Math.max(j, 1);
								if ((j >= 7) && (j <= 13) ) {
									onBit(1);
								}else if ((j <= 23) && (j >= 17)){
									onBit(0);
								}
								break;
							}
						}
						polarity = true;
					}
				}

				// The loop stops once 26 or fewer samples remain past sampleOffset, so at most 26
				// are carried into the next buffer.
				leftover = new short[tempSample.length-sampleOffset];
				
				System.arraycopy(tempSample, sampleOffset, leftover, 0, tempSample.length-sampleOffset);
				
				// The offset is relative to tempSample, so it restarts at 0 for the next combined
				// buffer.
				sampleOffset = 0;
				break;
			}
		}
	}

	/**全局根据设备进行过零解调*/
	private void decodeZeroCrossings(ArrayList<short[]> pendingCopy) {
		for (int i = 0; i < pendingCopy.size(); i++) {
			short[] buffer = pendingCopy.get(i);

			for (int j = 0; j < buffer.length; j++) {
				// A sign change ends a run: 16 to 25 samples give 0, 15 or fewer give one half of
				// a 1 (see onBit), and 26 or more count as silence. At 44100 Hz a run of 20
				// samples is about 0.45 ms.
				currentLevel = buffer[j] > 0;
				if (previousLevel != currentLevel) {
					if (runLength > 15 && runLength < 26) { // Zero.
						onBit(0);
					}else if(runLength <= 15) {
						onBit(1);
					}else if (runLength >= 26){ // No signal.
						// Bits do not reset silenceCount, so long runs add up across bits until
						// 2000 are reached.
						silenceCount++;
						if (silenceCount >= 2000) {
							silenceCount = 0;
							// 状态复位
							busy.set(false);
							callback.onStop();
						}
					}
					runLength = 0;
				}
				runLength++;
				previousLevel = currentLevel;
			}
		}
	}

	// New bit validated.
	@SuppressWarnings("unused")
	private void onBit(Integer bit) {
		currentBit = bit;

		switch (bitState) {
		case 2:
			// A 0 is the start bit; bitCount restarts at 0 for the data bits.
			if (currentBit == 0) {

				sampleCount = 0;
				bitState = 3;
				bitCount++;
				bitCount = 0;
			}
			break;

		case 3:
			// A 1 takes two short runs in a row: the first sets halfBit, the second shifts in a 1
			// and counts it in parityBit.
			if (currentBit == 1) {
				if (lastBit == 1) {
					if (halfBit) {
						sampleCount++;
						bitCount++;

						currentByte = (short) (currentByte >> 1 | 0x80);
						parityBit++;
						halfBit = false;
					} else {

						halfBit = true;
					}
				} else {
					halfBit = true;
				}
			} else {
				sampleCount++;
				bitCount++;
				currentByte = (short) (currentByte >> 1);
			}

			// After eight data bits the next bit is parity.
			if (bitCount == 8) {

				bitState = 5;
			}
			break;
		case 5:
			sampleCount++;
			// Even parity: the bit must equal the number of 1 data bits modulo 2, so 0x03, with
			// two 1 bits, needs a 0.
			if (currentBit == (parityBit & 1)) {

				matchCount++;
				frameCount++;

				String hexData = toHexByte((int) currentByte);
				if (firstFrame) {
					if (hexData.equals("2")) {
					}
					firstFrame = false;
				}

				// 按帧格式处理该字节
				onByte((int) currentByte);

				if (hexData.equals("40")) {
				}
				currentByte = 0;
			} else {

				errorCount++;
				if (errorCount == 19) {
					errorCount = 0;
					bitState = 2;

				}
			}
			// Both outcomes end here, ready for the next start bit with the parity count cleared;
			// a byte that failed parity is not passed on.
			bitState = 2;
			bitCount++;
			parityBit = 0;
			break;
		case 7:
			bitState = 2;
			break;
		}
		lastBit = currentBit;
	}

	// New byte found.
	@SuppressWarnings("unused")
	private void onByte(Integer dataByte) {
		// Hex text without padding, used for the log and the checksum comparison.
		String hexDataByte = Integer.toHexString(dataByte);

		switch (frameState) {
		// Bytes are ignored until a 2, which starts a frame.
		case 207:
			if (dataByte == 2) {

				frameState = 212;
				hexLog.append(hexDataByte + "  ");
				frameBytes.add((byte) 2);
				byteCount++;
			}
			break;
		case 212:

			// The byte after the 2 is stored without a check and is not part of the XOR.
			frameState = 208;
			hexLog.append(hexDataByte + "  ");
			frameBytes.add((byte) (dataByte & 0xFF));
			byteCount++;
			break;

		case 208:
			parityXor ^= dataByte;
			// byteCount is 2 and then 3 here: these two bytes give payloadLength, high byte first,
			// so 0x00 then 0x05 gives 5.
			if (byteCount == 2) {
				payloadLength = payloadLength + dataByte * 256;
			} else if (byteCount == 3) {
				payloadLength = payloadLength + dataByte;
				frameState = 209;
			}

			hexLog.append(hexDataByte + "  ");
			frameBytes.add((byte) (dataByte & 0xFF));
			byteCount++;
			break;

		case 209:
			parityXor ^= dataByte;
			dataValues.add(dataByte);

			hexLog.append(hexDataByte + "  ");
			frameBytes.add((byte) (dataByte & 0xFF));
			// byteCount counts from the frame's first byte, so with payloadLength 5 the payload
			// takes counts 4 to 8 and the byte after it goes to the checksum state.
			if (byteCount == payloadLength + 3) {
				frameState = 211;
			}
			byteCount++;
			break;

		case 211:
			DebugLogger.log("byteParity: " + Integer.toHexString(parityXor)
					+ "   hexDataByte: " + hexDataByte);
			// Both sides are unpadded lowercase hex strings of the same value range, so string
			// equality matches the byte values.
			if (Integer.toHexString(parityXor).equals(hexDataByte)) {
				frameState = 210;
				DebugLogger.log("byte check right");
			} else {
				// On checksum failure the frame is dropped and the next one starts afresh.
				frameState = 207;
				DebugLogger.log("byte check erro");
				frameBytes.clear();
				hexLog.setLength(0);
				parityXor = 0;
				byteCount = 0;
				payloadLength = 0;
				break;
			}

			// Once the checksum passes, the byte is kept and one more byte completes the frame.
			matchCount = 0;
			bitLog.setLength(0);
			hexLog.append(hexDataByte + "  ");
			frameBytes.add((byte) (dataByte & 0xFF));
			parityXor = 0;
			byteCount++;
			break;

		case 210:
			// Whatever byte follows the checksum is appended and ends the frame; the list is
			// unboxed into the array passed to onData, then frame state is cleared.
			hexLog.append(hexDataByte + "  ");
			frameBytes.add((byte) (dataByte & 0xFF));
			DebugLogger.log("sb: " + hexLog);

			byte bytes[];

			int len = frameBytes.size();
			Byte bytesTmp[] = frameBytes.toArray(new Byte[len]);
			bytes = new byte[bytesTmp.length];

			for (int i = 0; i < bytesTmp.length; i++) {
				bytes[i] = bytesTmp[i];
			}

			frameBytes.clear();

			// //////////数据上报/////
			busy.set(false);
			callback.onData(bytes);
			dataValues.clear();

			// 复位
			hexLog.setLength(0);
			frameState = 207;
			byteCount = 0;
			payloadLength = 0;
			break;
		}
	}

	/**
	 * Converts the low byte of a value into a two-digit upper-case hex string.
	 * 
	 * @param param
	 *            the value to convert
	 * @return the hex representation of the low byte
	 */
	private static String toHexByte(Integer param) {
		// OR with 0xFFFFFF00 always yields eight hex digits, so substring(6) keeps the last two:
		// 0x0A becomes ffffff0a, then 0A.
		return Integer.toHexString(param & 0x000000FF | 0xFFFFFF00)
				.substring(6).toUpperCase();
	}

	/**
	 * Bytes of the frame in progress, from the leading 2 through the byte after the checksum;
	 * emptied on checksum failure and after delivery, but not by reset.
	 */
	private ArrayList<Byte> frameBytes = new ArrayList<Byte>();

}
