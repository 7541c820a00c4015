package com.google.android.gms.gcm;

import android.os.Bundle;

/**
 * Stand-in for play-services-gcm's OneoffTask (not served by the registries): a task that runs once,
 * when its execution window [start, end] (seconds from scheduling) opens.
 */
public class OneoffTask extends Task {
    private final long windowStart;

    private OneoffTask(Builder builder) {
        super(builder);
        this.windowStart = builder.windowStart;
    }

    @Override
    long firstDelayMillis() {
        return windowStart * 1000L;
    }

    @Override
    long periodMillis() {
        return 0;
    }

    public static class Builder extends Task.Builder<Builder> {
        private long windowStart = -1;
        private long windowEnd = -1;

        public Builder() {
        }

        /** Window in seconds from now; the task runs when the window opens. */
        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            this.windowStart = windowStartDelaySeconds;
            this.windowEnd = windowEndDelaySeconds;
            return this;
        }

        @Override
        public OneoffTask build() {
            if (windowStart < 0 || windowEnd < windowStart) {
                throw new IllegalArgumentException("Must provide a valid execution window");
            }
            return new OneoffTask(this);
        }
    }
}
