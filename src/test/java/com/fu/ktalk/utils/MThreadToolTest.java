/*
 * Checks that calling MThreadTool.get() a second time keeps the same ExecutorService instead of
 * making a new pool.
 */
package com.fu.ktalk.utils;

import java.util.concurrent.ExecutorService;

import org.junit.Test;

import static org.junit.Assert.assertSame;

public class MThreadToolTest {

    @Test
    public void getKeepsTheOnePool() {
        MThreadTool.get();
        ExecutorService pool = MThreadTool.getExecutor();
        MThreadTool.get();
        assertSame(pool, MThreadTool.getExecutor());
    }
}
