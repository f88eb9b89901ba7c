package app.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.List;

/**
 * Public api for {@link Pools.Pool} implementations that allocate if they cannot reuse an
 * existing instance. {@link Factory} is used when new instances need to be allocated.
 * {@link Resetter} is used to clean up instances before they are put back into the pool.
 */
public final class FactoryPools {
    /**
     * Capacity used by listPool for the underlying store; sizedPool takes its size from the caller
     * instead.
     */
    private static final int DEFAULT_POOL_SIZE = 20;
    /**
     * Shared by every pool that needs no cleanup; the unchecked cast in sizedPool is sound because
     * release ignores its argument.
     */
    public static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void release(Object object) {
                    // Do nothing.
                }
            };

    /**
     * Creates a pool of the given size that allocates new instances with the given
     * {@link Factory} and does not reset them when they are released.
     */
    public static <T extends Poolable> Pools.Pool<T> sizedPool(int size, Factory<T> factory) {
        // Released instances go back unchanged, so anything they still hold is visible to the next
        // caller that acquires them.
        return newPool(new Pools.SynchronizedPool<>(size), factory, (Resetter<T>) (Resetter<?>) NO_OP_RESETTER);
    }

    /**
     * Creates a pool of {@link List}s of size {@link #DEFAULT_POOL_SIZE}, allocated by
     * {@link ListFactory} and reset by {@link ListResetter} when they are released.
     */
    public static <T> Pools.Pool<List<T>> listPool() {
        // Holds at most DEFAULT_POOL_SIZE lists; further releases are left to the delegate to
        // accept or refuse.
        return newPool(
                new Pools.SynchronizedPool<>(
                        DEFAULT_POOL_SIZE),
                new ListFactory<>(),
                new ListResetter<>()
        );
    }

    /**
     * Creates a new pool that uses the given [pool] to store instances, uses the given
     * {@link Factory} to create new instances when old ones are not available, and uses the given
     * {@link Resetter} to reset instances when they are returned to the pool.
     *
     * @param pool     The underlying pool to store instances in.
     * @param factory  The factory to use to create new instances when there are no more
     *                 instances available in the pool.
     * @param resetter The resetter to use to reset instances before they are returned to the
     *                 pool.
     * @param <T>      The type of object the pool will contain.
     */
    public static <T> Pools.Pool<T> newPool(
            Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        // The three collaborators are stored as given, with no null checks.
        return new FactoryPool<>(pool, factory, resetter);
    }

    /**
     * An allocation strategy to use when a {@link Pools.Pool} cannot reuse
     * an existing item.
     */
    public interface Factory<T> {
        T create();
    }

    /**
     * Optionally resets state for instances being returned to an {@link Pools.Pool}.
     */
    public interface Resetter<T> {
        void release(T instance);
    }

    /**
     * Wraps a delegate pool so acquire never yields null and release runs the resetter first.
     */
    public static final class FactoryPool<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> delegate;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(Pools.Pool<T> delegate,
                    Factory<T> factory, Resetter<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A null from the delegate means it is empty, so a fresh instance is made instead.
            T result = delegate.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // The state flag is cleared on both reused and freshly created instances, so every
            // handed-out Poolable reads as not released.
            if (result instanceof Poolable) {
                // Clear the released flag of the instance's state
                ((PoolState.ReleasedFlag) ((Poolable) result).getPoolState()).released = false;
            }
            return result;
        }

        /**
         * Returns whatever the delegate reports, so false means the delegate did not keep the
         * instance even though it was reset.
         */
        @Override
        public boolean release(T instance) {
            // Marked released before resetting, so the flag is already set while the resetter
            // runs.
            if (instance instanceof Poolable) {
                // Set the released flag of the instance's state
                ((PoolState.ReleasedFlag) ((Poolable) instance).getPoolState()).released = true;
            }
            // The resetter runs even if the delegate then refuses the instance.
            resetter.release(instance);
            return delegate.release(instance);
        }
    }

    /**
     * getPoolState must return a PoolState.ReleasedFlag, or the casts in acquire and release throw
     * ClassCastException.
     */
    public interface Poolable {
        PoolState getPoolState();
    }

}
