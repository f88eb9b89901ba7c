package c.b.a.u.k;

/**
 * A pooled object's state; b_2 holds whether it has been released to its pool.
 */
public abstract class d {
    public static class b_2 extends d {
        public volatile boolean a;
    }
}
