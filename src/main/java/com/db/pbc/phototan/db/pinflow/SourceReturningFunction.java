package com.db.pbc.phototan.db.pinflow;

import f.a.d.f_2;
import f.a.n;

/**
 * The timer value is ignored, and every emission maps to the same source, which turns a delay into
 * a deferred check.
 */
public final class SourceReturningFunction implements f_2<Long, n<Boolean>> {

    private final n<Boolean> source;

    public SourceReturningFunction(n<Boolean> source) {
        this.source = source;
    }

    @Override
    public n<Boolean> apply(Long aLong) throws Exception {
        return source;
    }
}
