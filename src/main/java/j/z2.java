package j$.util.stream;

import j$.util.Spliterator;

import java.util.concurrent.CountedCompleter;
import java.util.function.IntFunction;

/**
 * Task that cuts the window of m elements starting at offset l from its subtasks' results. n holds
 * the element count under this task, and o is set once that count is final.
 */
final class z2 extends c {
    private volatile boolean o;
    private final IntFunction k;
    private long n;
    private final long m;
    private final b j;
    private final long l;

    @Override
    protected final void h() {
        this.i = true;
        // Only a task whose count is already final gets its result replaced here.
        if (this.o) {
            f(y0.L(this.j.H()));
        }
    }

    @Override
    public final void onCompletion(CountedCompleter caller) {
        if ((this.d == null) ^ true) {
            // Parent count is the sum of both children's counts. It is read before the branches
            // below choose a result.
            this.n = ((z2) this.d).n + ((z2) this.e_2).n;
            K0 result = null;
            if (this.i) {
                this.n = 0;
                result = y0.L(this.j.H());
            } else if (this.n == 0) {
                result = y0.L(this.j.H());
            } else if (((z2) this.d).n != 0) {
                result = y0.I(this.j.H(), (K0) ((z2) this.d).c(), (K0) ((z2) this.e_2).c());
            } else {
                result = (K0) ((z2) this.e_2).c();
            }
            if (d()) {
                // With m >= 0, end is l + m clipped to the element count. For example, l = 10, m =
                // 5 over 30 elements keeps 10..15. With m < 0, end is n.
                long end = this.m >= 0 ? Math.min(result.count(), this.l + this.m) : this.n;
                result = result.h(this.l, end, this.k);
            }
            f(result);
            // Set after f(result), so k() callers reading n see the summed count.
            this.o = true;
        }
        // Once the counts from the leftmost side reach l + m, later elements cannot enter the
        // window, so i() is called.
        if (this.m >= 0 && !d()) {
            long target = this.l + this.m;
            long curValue = (this.o ? this.n : k(target));
            if (curValue < target) {
                // add up the counts of completed left siblings along the path to the root
                z2 current = this;
                for (z2 p = (z2) getCompleter(); p != null; p = (z2) p.getCompleter()) {
                    // Only when climbing from a right child does the left sibling hold earlier
                    // elements, so only then is its count added.
                    if (current == p.e_2) {
                        z2 left = (z2) p.d;
                        if (left != null) {
                            curValue += left.k(target);
                            if (curValue >= target) {
                                break;
                            }
                        }
                    }
                    current = p;
                }
            }
            if (curValue >= target) {
                i();
            }
        }
        super.onCompletion(caller);
    }

    z2(b pipeline, b helper, Spliterator spliterator, IntFunction generator, long offset, long size) {
        super(helper, spliterator);
        this.j = pipeline;
        this.k = generator;
        this.l = offset;
        this.m = size;
    }

    z2(z2 parent, Spliterator spliterator) {
        super(parent, spliterator);
        this.j = parent.j;
        this.k = parent.k;
        this.l = parent.l;
        this.m = parent.m;
    }

    @Override
    protected final e e(Spliterator spliterator) {
        return new z2(this, spliterator);
    }

    @Override
    protected final Object j() {
        return y0.L(this.j.H());
    }

    @Override
    protected final Object a() {
        K0 result;
        boolean unlimited;
        C0 nb;
        p2 opWrapSink;
        boolean isShortCircuit = d();
        long sizeIfKnown = -1;
        if (isShortCircuit) {
            if (e3.SIZED.s(this.j.c)) {
                sizeIfKnown = this.j.F(this.b);
            }
            nb = this.j.M(sizeIfKnown, this.k);
            opWrapSink = this.j.Q(this.a.J(), nb);
            opWrapSink = this.a.V(opWrapSink);
            this.a.A(this.b, opWrapSink);
            result = nb.a_5();
            unlimited = false;
        } else {
            nb = this.j.M(-1, this.k);
            if (this.l == 0) {
                opWrapSink = this.j.Q(this.a.J(), nb);
                opWrapSink = this.a.V(opWrapSink);
                this.a.A(this.b, opWrapSink);
            } else {
                this.a.U(this.b, nb);
            }
            result = nb.a_5();
            // Recording the count and setting o lets k() and the parent read n without descending.
            this.n = result.count();
            this.o = true;
            unlimited = true;
        }
        if (unlimited) {
            this.b = null;
        }
        return result;
    }

    /**
     * Sums counts left to right and skips the right subtree once upTo is reached. For example,
     * upTo 8 with a left count of 9 returns 9. A task that is final or lacks a child returns its
     * own n.
     */
    private long k(long upTo) {
        if (this.o) {
            return this.n;
        }
        z2 left = (z2) this.d;
        z2 right = (z2) this.e_2;
        if (left == null || right == null) {
            return this.n;
        }
        long curValue = left.k(upTo);
        if (curValue >= upTo) {
            return curValue;
        }
        return curValue + right.k(upTo);
    }
}
