/*
 * Checks FactoryPools under Robolectric: a sized pool builds items through its factory when empty,
 * keeps released items only up to its size, and marks them through PoolState.ReleasedFlag; the
 * list pool hands back the same list, emptied.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {
    static class Item implements FactoryPools.Poolable {
        final PoolState.ReleasedFlag state = new PoolState.ReleasedFlag();

        @Override
        public PoolState getPoolState() {
            return state;
        }
    }

    @Test
    public void sizedPoolCreatesWhenEmptyReusesReleasedAndMarksState() {
        // A one-element array, so the lambda can count factory calls.
        int[] created = {0};
        Pools.Pool<Item> pool = FactoryPools.sizedPool(1, () -> {
            created[0]++;
            return new Item();
        });
        Item a = pool.acquire();
        Item b = pool.acquire();
        // With size 1 and nothing released yet, both acquires go to the factory, giving a count of
        // 2.
        assertNotSame(a, b);
        assertEquals(2, created[0]);
        assertFalse(a.state.released);

        assertTrue(pool.release(a));
        assertTrue(a.state.released);
        assertFalse(pool.release(b)); // beyond the size: not kept
        // The kept item comes back, its flag cleared, and the count stays at 2 because the factory
        // is not called.
        assertSame(a, pool.acquire());
        assertFalse(a.state.released);
        assertEquals(2, created[0]);
    }

    @Test
    public void listPoolHandsBackEmptyLists() {
        Pools.Pool<List<String>> pool = FactoryPools.listPool();
        List<String> list = pool.acquire();
        list.add("x");
        pool.release(list);
        List<String> again = pool.acquire();
        // The list released with one element returns as the same object but empty.
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }
}
