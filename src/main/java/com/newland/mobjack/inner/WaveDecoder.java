/*
 * Decodes Manchester-coded frames from 16-bit audio samples. decodeManchester runs decodeAttempt
 * first with zero-crossing edges and then, if no frame results, with edges at a quarter of the
 * last peak. Each attempt finds a preamble with locateWave, turns its mean half-wave width into
 * bounds with computeTiming, classifies edge intervals into bits, and packs them into checked
 * bytes with validateFrame. Thresholds are static and set once from the device model, and
 * findSyncStart, countWaves and trimTail scan against them separately.
 */
package com.newland.mobjack.inner;

import android.os.Build;

final class WaveDecoder {
    
    private static final int WIDTH_RANGE_TYPE_1 = 0;
    private static final int WIDTH_RANGE_TYPE_2 = 1;
    /**
     * Inclusive half-wave widths in samples: index 0 is the narrow range 3 to 7 and index 1 the
     * wide range 14 to 28, selected by the WIDTH_RANGE_TYPE constants.
     */
    private static final int[][] widthRanges = { { 3, 7 }, { 14, 28 } };
    
    private static 
    int WAIT_HALF  = 1;
    private static int WAIT_CYCLE = 2;

    static boolean debugEnabled = false;
    static String modelName = null;
    /**
     * A peak is strong only above upperThreshold or below lowerThreshold; the static block below
     * may widen both.
     */
    static short upperThreshold = 2000;
    static short lowerThreshold = -2000;
    
    
    static {
        // Runs once when the class loads; some model strings raise the thresholds to plus or minus
        // 10000, so peaks between 2000 and 10000 stop counting as strong there.
        String model = Build.MODEL;
       
        if (model != null) {
            if (model.startsWith("GT-S5830")) {
                upperThreshold = 10000;
                lowerThreshold = -10000;
                
            } else if (model.startsWith("MI-ONE")) {
                upperThreshold = 2000;
                lowerThreshold = -2000;
                
            }else if (model.endsWith(" V760")) {
                upperThreshold = 10000;
                lowerThreshold = -10000;
            }
        }
    }

    /**
     * Gives the level that ends the current half-wave. Mode 0 uses the zero crossing. Mode 1 waits
     * until the signal passes a quarter of the last peak on the other side, so a positive peak of
     * 8000 needs a sample below -2000 before a falling edge is taken.
     */
    private static int negativeQuarter(short referCVal, int positiveModel) {
        switch (positiveModel) {
        case 1:
            return -referCVal / 4;
        default:
            return 0;
        }
    }
    
    /**
     * Tries the narrow range first and the wide range only when that gives no positive index, and
     * returns a start index or the negative value from countWaves.
     */
    public static int findSyncStart(short[] sampleData, int startAt, int endAt) {
        int res = 0;
        
        res = countWaves(sampleData, startAt, endAt, WIDTH_RANGE_TYPE_1);
        
        if (res <= 0) {
            res = countWaves(sampleData, startAt, endAt, WIDTH_RANGE_TYPE_2);
        }
        
        return res;
    }
    
    /**
     * Returns the index of the strong sample that begins a run of more than 10 accepted
     * half-waves. A half-wave is accepted at its sign change when its width fits the range, its
     * peak is strong, and it beats half the previous accepted peak of the same polarity. On
     * failure it returns -1 minus all strong half-waves seen, so 4 with no run give -5.
     */
    public static int countWaves(short[] sampleData, int startAt, int endAt, int widthRangeType) {
        short maxHeight = sampleData[0];
        // strong half-waves seen over all attempts
        int countWaves = 0;
        int waveWidth = 0;
        int preCount = 0;
        int halfLastHighPeak = 0;
        int halfLastLowPeak = 0;
        
        int i = 0;
        int p = 0;
        
        i = startAt;
        while (i < endAt) {
            // A run can begin only on a strong sample; weaker samples are stepped over one by one.
            if ((sampleData[i] > upperThreshold) || (sampleData[i] < lowerThreshold)) {
                preCount = 0;
                waveWidth = 0;
                maxHeight = sampleData[i];
                p = i;
                halfLastHighPeak = 0;
                halfLastLowPeak = 0;
                // Each attempt clears the previous peaks, so its first half-wave of each polarity
                // only has to be strong.
                for (p = i; p < endAt; p++) {
                    if (maxHeight > 0) {
                        if (sampleData[p] < 0) {
                            if (maxHeight > upperThreshold) {
                                countWaves++;
                            }
                            if ((waveWidth < widthRanges[widthRangeType][0]) || (waveWidth > widthRanges[widthRangeType][1])
                                || !(maxHeight > upperThreshold)
                                || !(maxHeight > halfLastHighPeak)
                                ) {
                                break;
                            }
                            preCount++;
                            // A peak of 6000 requires the next positive peak to exceed 3000.
                            halfLastHighPeak = maxHeight / 2;
                            waveWidth = 0;
                            maxHeight = sampleData[p];
                        } else {
                            if (maxHeight < sampleData[p]) {
                                maxHeight = sampleData[p];
                            }
                            waveWidth++;
                        }
                    } else {
                        if (sampleData[p] > 0) {
                            if (maxHeight < lowerThreshold) {
                                countWaves++;
                            }
                            if ((waveWidth < widthRanges[widthRangeType][0]) || (waveWidth > widthRanges[widthRangeType][1])
                                || !(maxHeight < lowerThreshold)
                                || !(maxHeight < halfLastLowPeak)
                                ) {
                                break;
                            }
                            preCount++;
                            halfLastLowPeak = maxHeight / 2;
                            waveWidth = 0;
                            maxHeight = sampleData[p];
                        } else {
                            if (maxHeight > sampleData[p]) {
                                maxHeight = sampleData[p];
                            }
                            waveWidth++;
                        }
                    }
                    // The eleventh accepted half-wave ends the search successfully.
                    if (preCount > 10) {
                        return i;
                    }
                }
                // The next attempt starts after the sample where this one stopped; reaching endAt
                // leaves i past endAt and ends the scan.
                i = p + 1;
            } else {
                i++;
            }
        }

        return -1 - countWaves;
    }
    
    /**
     * Turns the summed width of countWaves preamble half-waves into decode bounds. The cycle and
     * half quotients are integer divisions, so Math.round returns them truncated, while the bounds
     * use double arithmetic. With totalTime 100 over 20: cycle 10, half 5, minCycle ceil(7.5)=8,
     * maxCycle 13, minHalf floor(3.5)=3, maxHalf 7. The only callers pass countWaves of at least
     * 20.
     */
    private static CycleInfo computeTiming(int startAt, int totalTime, int countWaves, int rangeType) {
        CycleInfo info = new CycleInfo();
        info.rangeIndex = rangeType;
        info.startAt = startAt;
        // average widths over the preamble waves, with tolerance bounds
        info.cycle = Math.round(totalTime * 2 / countWaves);
        info.half = Math.round(totalTime / countWaves);
        info.minCycle = (int) Math.ceil(totalTime * 2 * 0.75 / countWaves);
        info.maxCycle = (int) Math.ceil(totalTime * 2 * 1.3 / countWaves);
        info.minHalf = (int) Math.floor(totalTime * 0.7 / countWaves);
        info.maxHalf = (int) Math.floor(totalTime * 1.4 / countWaves);
        if (debugEnabled) {
            System.out.printf("cycle=%d, min=%d, max=%d, minHalf=%d, maxHalf=%d\n", info.cycle, info.minCycle, info.maxCycle, info.minHalf, info.maxHalf);
        }
        return info;
    }
    
    /**
     * Scans from skipOffset for a preamble: at least 20 accepted half-waves in the chosen range,
     * each strong and above half the previous same-polarity peak, ended by a strong half-wave
     * wider than the range. Timing uses only the accepted widths. A run over maxPreLen, or any
     * other rejected half-wave, abandons the attempt and scanning resumes after it. It returns
     * null when no preamble is found before endLedIndex.
     */
    private static CycleInfo locateWave(short[] sampleData, int skipOffset, int endLedIndex, int positiveModel, int rangeType) {
        int i = skipOffset;
        int p = 0;
        // The 121st accepted half-wave abandons the run.
        int maxPreLen = 120;
        int waveCount = 0;
        int halfLastHighPeak = 0;
        int halfLastLowPeak = 0;
        int totalTime = 0;
        int exactPreTime = 0;
        short maxHeight = 0;
        int waveWidth = 0;
        int dataStartAt = 0;

        while (i < endLedIndex) {

            if ((sampleData[i] > upperThreshold) || (sampleData[i] < lowerThreshold)) {
                maxHeight = sampleData[i];
                waveWidth = 0;
                waveCount = 0;
                exactPreTime = 0;
                halfLastHighPeak = 0;
                halfLastLowPeak = 0;
                p = i;

                for (p = i; p < endLedIndex; p++) {
                    if (maxHeight > 0) {
                        if (sampleData[p] < negativeQuarter(maxHeight, positiveModel)) {
                            if (debugEnabled) {
                                System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, waveCount, p, maxHeight);
                            }
                            if ((waveWidth >= widthRanges[rangeType][0]) && (waveWidth <= widthRanges[rangeType][1])
                                && (maxHeight > upperThreshold)
                                && (maxHeight > halfLastHighPeak)
                                ) {
                                waveCount++;
                                exactPreTime = exactPreTime + waveWidth;
                                halfLastHighPeak = maxHeight / 2;

                                if (waveCount > maxPreLen) {
                                    if (debugEnabled) {
                                        System.out.println("Too Long Pre cycles!");
                                    }
                                    break;
                                }

                                waveWidth = 0;
                                maxHeight = sampleData[p];
                            } else if ((waveWidth > widthRanges[rangeType][1])
                                && (waveCount >= 20)
                                && (maxHeight > upperThreshold)
                                ) {
                                totalTime = exactPreTime;
                                // Data starts halfway through the wide half-wave: a 12-sample one
                                // ending at p = 1000 gives 1000 - 6 = 994.
                                dataStartAt = p - (waveWidth >> 1);
                                if (debugEnabled) {
                                    System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", i, dataStartAt, waveCount);
                                }
                                return computeTiming(dataStartAt, totalTime, waveCount, rangeType);
                            } else {
                                if (debugEnabled) {
                                    System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", p, waveWidth, maxHeight);
                                }
                                break;
                            }
                        } else {
                            if (maxHeight < sampleData[p]) {
                                maxHeight = sampleData[p];
                            }
                        }
                    } else {
                        if ((sampleData[p] > negativeQuarter(maxHeight, positiveModel))) {
                            if (debugEnabled) {
                                System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, waveCount, p, maxHeight);
                            }
                            if ((waveWidth >= widthRanges[rangeType][0]) && (waveWidth <= widthRanges[rangeType][1])
                                && (maxHeight < lowerThreshold)
                                && (maxHeight < halfLastLowPeak)
                                ) {
                                waveCount++;
                                exactPreTime = exactPreTime + waveWidth;
                                halfLastLowPeak = maxHeight / 2;

                                if (waveCount > maxPreLen) {
                                    if (debugEnabled) {
                                        System.out.println("Too Long Pre cycles!");
                                    }
                                    break;
                                }

                                waveWidth = 0;
                                maxHeight = sampleData[p];
                            } else if ((waveWidth > widthRanges[rangeType][1])
                                && (waveCount >= 20)
                                && (maxHeight < lowerThreshold)
                                ) {
                                totalTime = exactPreTime;
                                dataStartAt = p - (waveWidth >> 1);
                                if (debugEnabled) {
                                    System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", i, dataStartAt, waveCount);
                                }
                                return computeTiming(dataStartAt, totalTime, waveCount, rangeType);
                            } else {
                                if (debugEnabled) {
                                    System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", p, waveWidth, maxHeight);
                                }
                                break;
                            }
                        } else {
                            if (maxHeight > sampleData[p]) {
                                maxHeight = sampleData[p];
                            }
                        }
                    }

                    // After an edge resets the width to 0, this step counts the edge sample
                    // itself, so each width includes the first sample of its half-wave.
                    waveWidth++;
                }

                i = p + 1;
            } else {
                i++;
            }

        }// while i

        return null;
    }
    
    /**
     * The mode-1 result replaces the mode-0 one whenever mode 0 found no frame, even if mode 1
     * fails too, so the status reported is the second attempt's.
     */
    public static DecodeResult decodeManchester(short[] sampleData, int endLedIndex) {

        DecodeResult result = decodeAttempt(sampleData, endLedIndex, 0);
        if (result == null || result.getStatus() != 0) {
            result = decodeAttempt(sampleData, endLedIndex, 1);
        }

        return result;
    }
    
    /**
     * Packs bits into bytes of 8 data bits, most significant first, each followed by a parity bit,
     * and appends the bytes as a frame only if every check passes. It builds (bitSetRange - 5) / 9
     * bytes, so 100 bits give 10. Status -3 means too few bits or a missing 0xA5 header, -4 a
     * length overrun or missing 0x5A terminator, and -2 a parity or CRC error. Each is recorded
     * only while no frame exists.
     */
    private static void validateFrame(DecodeResult result, byte[] bitBits, int bitSetRange, int widthRangeType) {
        int hexBytesRange = (bitSetRange - 5) / 9;
        int expectBytesRange = 4;

        byte[] hexBytes = new byte[hexBytesRange];

        int bitsCursor = 0;
        boolean re = false;
        int hexBytesCursor = 0;
        int hexBit = 0x80;
        int oneBits = 0;

        int errorCount = 0;
        int len = 0;

        if (bitSetRange <= 32) {
            result.setStatusIfEmpty(-3);
            return;
        }

        while (bitsCursor < bitSetRange && hexBytesCursor < hexBytesRange) {
            if (hexBit != 0) {
                if (bitBits[bitsCursor] == 1) {
                    hexBytes[hexBytesCursor] |= hexBit;
                    oneBits++;
                }
                hexBit >>= 1;
            } else {
                // ninth bit of each byte is its parity bit
                int parityCheck = oneBits % 2;
                // If the first byte reads 0x5A with a failing parity bit, the stream is treated as
                // inverted. From then on every byte, this one included, is complemented and its
                // expected parity flipped, which turns 0x5A into the 0xA5 header checked below.
                if (hexBytesCursor == 0 && hexBytes[0] == 0x5A) {
                    if (bitBits[bitsCursor] != parityCheck) {
                        re = true;
                    }
                }

                if (re) {
                    parityCheck ^= 1;
                    hexBytes[hexBytesCursor] ^= 0xFF;
                }

                // The parity bit must equal the count of one bits among the eight data bits modulo
                // 2, so three ones need parity bit 1.
                if (bitBits[bitsCursor] != parityCheck) {
                    errorCount++;
                }
                
                // Bytes 2 and 3 form a big-endian length, read only if no parity error came
                // before. Bytes 0x00 and 0x10 give 16; otherwise len stays 0.
                if (hexBytesCursor == 3) {
                    if (errorCount == 0) {
                        len = (((int) hexBytes[2] << 8) & 0xFF00) | ((int) hexBytes[3] & 0xFF);
                    }
                }

                hexBit = 0x80;
                hexBytesCursor++;
                oneBits = 0;
            }

            bitsCursor++;
        }

        if (debugEnabled) {
            for (int i = 0; i < hexBytes.length; i++) {
                System.out.printf("%02X", hexBytes[i]);
            }
            System.out.println();
            System.out.printf("\nCheck Error Bytes:%d\n", errorCount);
        }

        if (hexBytes.length < 3) {
            result.setStatusIfEmpty(-3);
            return;
        }

        if (hexBytes[0] != (byte) 0xA5) {
            result.setStatusIfEmpty(-3);
            return;
        }

        // The length must leave room for the CRC at index len + 4 and the terminator at len + 5.
        // With 12 bytes, len can be at most 6, placing them at 10 and 11.
        if ((hexBytes.length - 2 - expectBytesRange) < len) {
            result.setStatusIfEmpty(-4);
            return;
        }

        if (hexBytes[len + 1 + expectBytesRange] != (byte) 0x5A) {
            result.setStatusIfEmpty(-4);
            return;
        }

        if (errorCount > 0) {
            result.setStatusIfEmpty(-2);
            return;
        }

        // crc
        if (Crc8.crc8(hexBytes, 1, len + expectBytesRange) != hexBytes[len + expectBytesRange]) {
            result.setStatusIfEmpty(-2);
        } else {
            // mode records the width range of the first valid frame only.
            if (result.frameCount() == 0) {
                result.mode = widthRangeType;
            }
            result.addFrame(hexBytes);
        }
    }
    
    /**
     * Walks back from endAt - 1 over at most 500 samples, counting consecutive strong half-waves 3
     * to 52 samples wide; any other half-wave resets the count. More than 3 in a row returns -1
     * because the buffer still ends in signal; otherwise endAt comes back unchanged.
     */
    static int trimTail(short[] sampleData, int startAt, int endAt) {
        short maxHeight = sampleData[endAt - 1];
        int i = endAt - 1;
        int overTimes = 500;
        int totalTime = 0;
        int countWaves = 0;
        
        while (i >= startAt && overTimes > 0) {
            if (maxHeight >= 0) {
                if (sampleData[i] < 0) {
                    if ((totalTime >= 3 && totalTime <= 52)
                        && (maxHeight > upperThreshold)
                        ) {
                        countWaves = countWaves + 1;
                    } else {
                        countWaves = 0;
                    }
                    if (countWaves > 3) {
                        return -1;
                    }
                    maxHeight = sampleData[i];
                    totalTime = 0;
                } else {
                    if (maxHeight < sampleData[i]) {
                        maxHeight = sampleData[i];
                    }
                }
            } else {
                if (sampleData[i] > 0) {
                    if ((totalTime >= 3 && totalTime <= 52)
                        && (maxHeight < lowerThreshold)
                        ) {
                        countWaves = countWaves + 1;
                    } else {
                        countWaves = 0;
                    }
                    if (countWaves > 3) {
                        return -1;
                    }
                    maxHeight = sampleData[i];
                    totalTime = 0;
                } else {
                    if (maxHeight > sampleData[i]) {
                        maxHeight = sampleData[i];
                    }
                }
            }
            overTimes--;
            i--;
            totalTime++;
        }

        return endAt;
    }
    
    /**
     * Decodes up to three frames from one buffer with a single edge mode. Each pass locates a
     * preamble, demodulates from its data start until an interval breaks the timing, and validates
     * the bits. The result is never null, and its status is 0 once any pass yields a frame.
     */
    private static DecodeResult decodeAttempt(short[] sampleData, int endLedIndex, int positiveModel) {
        
        DecodeResult result = new DecodeResult(0);
        byte[] sampleBits;
        int status = WAIT_HALF;

        int waveWidth = 0;
        int p = 0;
        int i;
        int startAt = 0;
        boolean isFirstWave = true;
        short maxHeight = 0;
        int rangeType = WIDTH_RANGE_TYPE_1;
        int loopTimes = 0;

        do {
            
            if (debugEnabled) {
                System.out.printf("Loop=%d, start At %d and end at %d\n", loopTimes, startAt, endLedIndex);
            }
            
            CycleInfo basicInfo = locateWave(sampleData, startAt, endLedIndex, positiveModel, rangeType);
            
            // Switches to the wide range only while no frame has been decoded and the range is
            // still narrow; once a pass uses the wide range, later passes keep it.
            if (basicInfo == null && result.getStatus() != 0 && rangeType == WIDTH_RANGE_TYPE_1) {
                rangeType = WIDTH_RANGE_TYPE_2;
                basicInfo = locateWave(sampleData, startAt, endLedIndex, positiveModel, rangeType);
            }
            
            if (basicInfo == null) {
                break;
            }
            
            rangeType = basicInfo.rangeIndex;
            startAt = basicInfo.startAt;
            
            int cycle = basicInfo.cycle;
            int half = basicInfo.half;
            int minHalf = basicInfo.minHalf;
            int maxHalf = basicInfo.maxHalf;
            int minCycle = basicInfo.minCycle;
            int maxCycle = basicInfo.maxCycle;
            
            if (debugEnabled) {
                System.out.printf("startAt=%d, cycle=%d(%d~%d), half=%d(%d~%d)\n", startAt, cycle, minCycle, maxCycle, half, minHalf, maxHalf);
            }
            
            i = startAt;
            // Demodulation starts midway through a half-wave, so isFirstWave exempts only that
            // first peak from the strength check below.
            maxHeight = sampleData[i];
            status = WAIT_HALF;
            // Each pass gets a fresh 1600-bit buffer, and reaching 1600 bits stops demodulation.
            sampleBits = new byte[1600];
            waveWidth = 0;
            p = 0;

            isFirstWave = true;
            
            for (; i < endLedIndex; i++) {
                if (maxHeight >= 0) {
                    if (sampleData[i] < negativeQuarter(maxHeight, positiveModel)) {
                        
                        // An interval shorter than a half cell or longer than a full cell ends the
                        // pass, as does a weak peak after the first half-wave.
                        if ((waveWidth < minHalf) || (waveWidth > maxCycle)
                            || (!isFirstWave && maxHeight < upperThreshold)
                            ) {
                            if (debugEnabled) {
                                System.out.printf("无效下降边沿, index=%d, waveWidth=%d\n", i, waveWidth);
                            }
                            break;
                        }
                        
                        if (debugEnabled) {
                            System.out.printf("status=%d, waveWidth=%d, index=%d\n", status, waveWidth, i);
                        }

                        // With half 5 and cycle 10, a width of 9 in WAIT_CYCLE is nearer the cycle
                        // and emits a bit at once. A width of 6 is nearer the half, so no bit
                        // comes until the next edge, in WAIT_HALF. Falling edges emit 1 and rising
                        // edges 0.
                        if (status == WAIT_HALF) {
                            if ((waveWidth < minHalf) || (waveWidth > maxHalf + 1)) {
                                if (debugEnabled) {
                                    System.out.printf("WAITING_HALF, index=%d, waveWidth=%d\n", i, waveWidth);
                                }
                                break;
                            }

                            sampleBits[p++] = 1;

                            if (p >= 1600) {
                                if (debugEnabled) {
                                    System.out.printf("Buffer Overflow\n");
                                }
                                break;
                            }

                            status = WAIT_CYCLE;
                        } else if (status == WAIT_CYCLE) {
                            boolean nearHalf = (Math.abs(waveWidth - half) < Math.abs(waveWidth - cycle));

                            if ((waveWidth < minHalf) || (waveWidth > maxCycle + 2)) {
                                if (debugEnabled) {
                                    System.out.printf("WAITING_CYCLE, index=%d, waveWidth=%d\n", i, waveWidth);
                                }
                                break;
                            }

                            if (nearHalf) {
                                status = WAIT_HALF;
                                // These resets repeat the shared ones below because continue skips
                                // them.
                                waveWidth = 1;
                                maxHeight = sampleData[i];
                                isFirstWave = false;
                                continue;
                            }

                            sampleBits[p++] = 1;

                            if (p >= 1600) {
                                if (debugEnabled) {
                                    System.out.printf("Buffer Overflow\n");
                                }
                                break;
                            }

                            status = WAIT_CYCLE;
                        } 

                        waveWidth = 1;
                        maxHeight = sampleData[i];
                        isFirstWave = false;
                    } else {
                        if (maxHeight < sampleData[i]) {
                            maxHeight = sampleData[i];
                        }
                        waveWidth++;
                    }
                } else {
                    if (sampleData[i] > negativeQuarter(maxHeight, positiveModel)) {

                        if ((waveWidth < minHalf) || (waveWidth > maxCycle)
                            || (maxHeight > lowerThreshold && !isFirstWave)
                            ) {
                            if (debugEnabled) {
                                System.out.printf("无效上升边沿, index=%d, waveWidth=%d\n", i, waveWidth);
                            }
                            break;
                        }

                        if (debugEnabled) {
                            System.out.printf("status=%d, waveWidth=%d, index=%d\n", status, waveWidth, i);
                        }

                        if (status == WAIT_HALF) {
                            if ((waveWidth < minHalf) || (waveWidth > maxHalf + 1)) {
                                if (debugEnabled) {
                                    System.out.printf("WAITING_HALF, index=%d, waveWidth=%d\n", i, waveWidth);
                                }
                                break;
                            }

                            sampleBits[p++] = 0;

                            if (p >= 1600) {
                                if (debugEnabled) {
                                    System.out.printf("Buffer Overflow\n");
                                }
                                break;
                            }

                            status = WAIT_CYCLE;
                        } else if (status == WAIT_CYCLE) {

                            boolean nearHalf = (Math.abs(waveWidth - half) < Math.abs(waveWidth - cycle));

                            if ((waveWidth < minHalf) || (waveWidth > maxCycle + 2)) {
                                if (debugEnabled) {
                                    System.out.printf("WAITING_CYCLE, index=%d, waveWidth=%d\n", i, waveWidth);
                                }
                                break;
                            }
                            
                            if (nearHalf) {
                                status = WAIT_HALF;
                                waveWidth = 1;
                                maxHeight = sampleData[i];
                                isFirstWave = false;
                                continue;
                            }

                            sampleBits[p++] = 0;

                            if (p >= 1600) {
                                if (debugEnabled) {
                                    System.out.printf("Buffer Overflow\n");
                                }
                                break;
                            }

                            status = WAIT_CYCLE;
                        }

                        waveWidth = 1;
                        maxHeight = sampleData[i];
                        isFirstWave = false;
                    } else {
                        if (maxHeight > sampleData[i]) {
                            maxHeight = sampleData[i];
                        }
                        waveWidth++;
                    }
                }
            }// for i

            if (debugEnabled) {
                System.out.printf("end at %d\n", i);
                for (int a = 0; a < p; a++) {
                    System.out.printf("%d", sampleBits[a]);
                }
                System.out.println();
            }

            // Validation runs however demodulation stopped; a short or broken bit run only records
            // an error status.
            validateFrame(result, sampleBits, p, basicInfo.rangeIndex);
            
            if (debugEnabled) {
                System.out.printf("ProcessManchesterResult %s\n", (result.getStatus() == 0) ? "Success" : "Error");
            }
            
            loopTimes++;
            // The next pass begins 100 samples past where this one stopped, and the loop ends once
            // that point is within 1000 samples of endLedIndex.
            startAt = i + 100;
        } while (loopTimes < 3 && startAt > 0 && startAt < endLedIndex - 1000);

        return result;
    }
}
