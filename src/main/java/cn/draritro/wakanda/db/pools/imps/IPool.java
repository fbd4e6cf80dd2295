/*
 * Generic element pool: add one or many elements, remove by index or by value, clear, test for
 * emptiness, and pick one element with random.
 */
package cn.draritro.wakanda.db.pools.imps;

import java.util.List;

public interface IPool<E> {

    void addElement(List<E> datas);

    void addElement(E element);

    void clearPool();

    void deleteElement(int index);

    boolean deleteElement(E element);

    boolean isEmpty();

    void onDestory();

    E random();
}
