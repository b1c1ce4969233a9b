/*
 * Keeps a fixed array of slots around a movable head; advance and retreat only shift head. Every
 * relative position is taken modulo the capacity from head, or from a RingCursor snapshot for
 * getFrom. half (capacity / 2) bounds how far putRelative and the insert methods reach.
 */
package com.baidu.pandareader.engine.util;

public class RingBuffer<E> {

	private E[] items;
	private int head,half;

	@SuppressWarnings("unchecked")
	public RingBuffer(int capacity) {
		if (capacity <= 0) {
			throw new IllegalArgumentException("capacity is " + capacity);
		}

		head = 0;
		this.half = capacity / 2;
		this.items = (E[]) new Object[capacity];
	}

	public void advance() {
		head = (head + 1) % items.length;
	}

	public void retreat() {
		head = (head - 1 + items.length) % items.length;
	}

	public E getRelative(int position) {
		return getAt(toIndex(head, position));
	}

	public int capacity() {
		return items != null ? items.length : 0;
	}

	public void putRelative(int position, E item) {
		// Positions farther than half are ignored: with capacity 5, half is 2, so position 3
		// stores nothing.
		if(Math.abs(position)<=half){
			setAt(toIndex(head, position), item);
		}
	}

	public E getAt(int index) {
		return items[index];
	}

	public void setAt(int index, E item) {
		items[index] = item;
	}

	private int toIndex(int currentPosition, int relativePosition) {
		// Adding items.length keeps the sum non-negative for positions down to -capacity. With
		// capacity 5, head 4 and position 2 give 1, while head 0 and position -7 give -2 and
		// throw.
		int result = (currentPosition + relativePosition + items.length)
				% items.length;
		if (result < 0 || result > items.length) {
			throw new IndexOutOfBoundsException("position=" + relativePosition
					+ ", index=" + result + ",centerIndex=" + currentPosition);
		}
		return result;
	}

	/**
	 * Fills head if it is empty, else the nearest empty slot from head-1 down to head-half; when
	 * no slot is empty the item is dropped.
	 */
	public void insertLeft(E item) {
		if (items[head] != null) {
			for (int i = -1; i >= -half; i--) {
				int index = toIndex(head, i);
				if (items[index] == null) {
					items[index] = item;
					return;
				}
			}
			return;
		}
		items[head] = item;
		return;
	}

	public void insertRight(E item) {
		if (items[head] != null) {
			for (int i = 1; i <= half; i++) {
				int index = toIndex(head, i);
				if (items[index] == null) {
					items[index] = item;
					return;
				}
			}
			return;
		}
		items[head] = item;
		return;
	}

	public void clear() {
		head = 0;
		for (int i = 0; i < items.length; i++) {
			items[i] = null;
		}
	}

	public RingCursor cursor() {
		return new RingCursor(head);
	}

	public E getFrom(RingCursor start, int relativeToStart) {
		return getAt(toIndex(start.index, relativeToStart));
	}
}
