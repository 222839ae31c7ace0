package com.aldadex.lhmartm.bean;

import java.util.ArrayList;

/**
 * The rows of a paged list loaded so far, with the total the server reports.
 */
public class LhmartmBean<T> {
	private ArrayList<T> arrayList = new ArrayList<T>();
	private int count;
	public ArrayList<T> getArrayList() {
		return arrayList;
	}
	public void setArrayList(ArrayList<T> arrayList) {
		this.arrayList = arrayList;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/** True once every row of the total is loaded. */
	public boolean isOver() {
		// Uses >=, so a total of 0, as after clear(), counts as over at once. So does a total
		// smaller than the rows held.
		return arrayList.size() >= count;
	}
	/** Forgets the loaded rows and the total. */
	public void clear() {
		arrayList.clear();
		// With count at 0 the list reads as over until a new total is set.
		count = 0;
	}
}
