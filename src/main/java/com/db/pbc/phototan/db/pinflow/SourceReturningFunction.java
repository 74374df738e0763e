/*
 * A flatMap function that ignores the incoming Long, such as a timer tick, and returns the same
 * Single, so that Single is subscribed only after the tick.
 */
package com.db.pbc.phototan.db.pinflow;

import io.reactivex.functions.Function;
import io.reactivex.Single;

public final class SourceReturningFunction implements Function<Long, Single<Boolean>> {

    private final Single<Boolean> source;

    public SourceReturningFunction(Single<Boolean> source) {
        this.source = source;
    }

    @Override
    public Single<Boolean> apply(Long ignoredTick) throws Exception {
        return source;
    }
}
