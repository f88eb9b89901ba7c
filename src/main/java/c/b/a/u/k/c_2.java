package c.b.a.u.k;

import app.pool.FactoryPools;

import java.util.List;

/**
 * Empties a list of FactoryPools.listPool before it goes back to the pool.
 */
public class c_2<T> implements FactoryPools.Resetter<List<T>> {
    @Override
    public void release(List<T> list) {
        list.clear();
    }
}
