/*
 * Holds a list of elements with no duplicates that threads can share, and hands out one at random,
 * as the tables do with upload hosts. Additions skip values already present, and list additions
 * also skip nulls; onDestory clears and drops the list, after which random returns null.
 */
package cn.draritro.wakanda.db.pools;

import cn.draritro.wakanda.db.pools.imps.IPool;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 因子池
 */
public class BasePool<E> implements IPool<E> {

	/**
	 * Copy-on-write, so random and contains can read while another thread adds or removes.
	 */
	protected CopyOnWriteArrayList<E> elementPool = null;

	public BasePool() {
		elementPool = new CopyOnWriteArrayList<E>();
	}
	
	@Override
	public void addElement(List<E> datas) {
		if (datas != null && datas.size() > 0) {
			Iterator<E> it = datas.iterator();
			while (it.hasNext()) {
				E perElement = it.next();
				if (perElement != null) {
					addElement(perElement);
				}
			}
		}
	}

	@Override
	public void addElement(E element) {
		// Equality is by equals, so equal strings are stored only once.
		if (elementPool.contains(element)) {
			return;
		}
		elementPool.add(element);
	}

	@Override
	public void clearPool() {
		if(elementPool != null)
			elementPool.clear();
	}

	@Override
	public void deleteElement(int index) {
		if (index > elementPool.size() || index < 0) {
			throw new IllegalArgumentException("index 参数不合法...");
		}
		elementPool.remove(index);
	}

	@Override
	public boolean deleteElement(E element) {
		if (elementPool.contains(element)) {
			return elementPool.remove(element);
		}
		return false;
	}

	@Override
	public boolean isEmpty() {
		if (elementPool == null) {
			return false;
		}
		return (elementPool.size() <= 0) ? true : false;
	}

	/**
	 * 组件生命周期结束
	 */
	@Override
	public void onDestory() {
		if (elementPool != null) {
			clearPool();
			elementPool = null;
		}
	}

	@Override
	public E random() {
		if (elementPool != null && elementPool.size() > 0) {
			// A new Random is made on each call; the index falls in 0 to size-1, e.g. a size of 3
			// gives 0, 1 or 2.
			int index = new Random().nextInt(elementPool.size());
			return elementPool.get(index);
		}
		return null;
	}
}
