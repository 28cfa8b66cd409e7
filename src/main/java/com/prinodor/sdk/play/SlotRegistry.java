package com.prinodor.sdk.play;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each speaker one of the 5 native decoder slots, so each keeps its own decoder. A new
 * speaker with all slots taken reuses the slot of the speaker registered longest ago.
 */
public class SlotRegistry {

    private static final int SLOTS = 5;

    private static final SlotRegistry INSTANCE = new SlotRegistry();

    private final Map<Long, Integer> slots = new HashMap<Long, Integer>();

    private final long[] owners = new long[SLOTS];

    private int next;

    public static SlotRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized int getSlot(long fenberixId) {
        Integer slot = slots.get(fenberixId);
        if (slot != null) {
            return slot;
        }
        int s = next;
        next = (next + 1) % SLOTS;
        slots.remove(owners[s]);
        owners[s] = fenberixId;
        slots.put(fenberixId, s);
        return s;
    }

    public synchronized void clear() {
        slots.clear();
        next = 0;
    }
}
