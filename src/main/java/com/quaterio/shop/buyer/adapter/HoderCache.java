/*
 * Caches holders in twice as many slots as the given size, each slot with the list position it
 * last served. A holder is handed back for reuse only once every slot is filled.
 */
package com.quaterio.shop.buyer.adapter;

class HoderCache<T> {
    private int[] pos;

    private T[] holders;
    private int maxsize;
    private int realsize;

    public HoderCache(int size) {
        this.maxsize = size * 2;
        this.pos = new int[maxsize];
        this.holders = (T[]) new Object[maxsize];
        this.realsize = 0;
    }

    public void addHolder(T holder, int p) {
        // The holder goes into the first empty slot; if all slots are taken, it is dropped.
        for (int i = 0; i < maxsize; ++i) {
            if (holders[i] == null) {
                holders[i] = holder;
                pos[i] = p;
                ++realsize;
                return;
            }

        }
    }

    // 如果不存在安全的holder, 则返回null
    public T getHolder(int p) {
        if (realsize >= maxsize) {
            int bestPos = 0;
            int maxDistance = 0;
            // The slot whose position is farthest from p is chosen and moved to p. With slots at
            // 0, 1, 2, 3 and p = 5, the distances are 5, 4, 3, 2, so slot 0 is returned; on a tie
            // the earlier slot wins.
            for (int i = 0; i < maxsize; ++i) {
                int distance = pos[i] - p;
                if (distance < 0) {
                    distance = -distance;
                }
                if (distance > maxDistance) {
                    maxDistance = distance;
                    bestPos = i;
                }
            }

            pos[bestPos] = p;
            return holders[bestPos];
        }
        return null;
    }
}
