package app.pool;

/**
 * A pooled object's state; ReleasedFlag holds whether it has been released to its pool.
 */
public abstract class PoolState {
    public static class ReleasedFlag extends PoolState {
        /**
         * volatile, so a release on one thread is seen by reads on another.
         */
        public volatile boolean released;
    }
}
