/*
 * Holds the range index, data start and wave-width bounds derived from preamble timing.
 */
package com.newland.mobjack.inner;

class CycleInfo {
    int rangeIndex = 0;
    int startAt;
    int cycle;
    int half;
    int minHalf;
    int maxHalf;
    int minCycle;
    int maxCycle;

}
