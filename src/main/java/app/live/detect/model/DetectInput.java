package app.live.detect.model;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of a request input; each input gets an id unique in this process.
 */
public abstract class DetectInput {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long id = NEXT_ID.getAndIncrement();

    public long getId() {
        return id;
    }
}
