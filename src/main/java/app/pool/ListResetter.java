package app.pool;

import java.util.List;

/**
 * Empties a list of FactoryPools.listPool before it goes back to the pool.
 */
public class ListResetter<T> implements FactoryPools.Resetter<List<T>> {
    @Override
    public void release(List<T> list) {
        // Cleared here so that the next acquire hands the list back empty.
        list.clear();
    }
}
