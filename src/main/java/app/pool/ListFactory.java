/*
 * Supplies a fresh, empty, mutable ArrayList on every create call, never a shared one.
 */
package app.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the lists of FactoryPools.listPool.
 */
public class ListFactory<T> implements FactoryPools.Factory<List<T>> {
    @Override
    public List<T> create() {
        return new ArrayList<>();
    }
}
