package c.b.a.u.k;

import app.pool.FactoryPools;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the lists of FactoryPools.listPool.
 */
public class b_2<T> implements FactoryPools.Factory<List<T>> {
    @Override
    public List<T> create() {
        return new ArrayList<>();
    }
}
