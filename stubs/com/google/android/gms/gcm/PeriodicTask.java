package com.google.android.gms.gcm;

import android.os.Bundle;

/**
 * Stand-in for play-services-gcm's PeriodicTask (not served by the registries): a task that runs
 * once in every period: the first run comes right after scheduling and the next ones one period
 * apart.
 */
public class PeriodicTask extends Task {
    private final long period;

    private PeriodicTask(Builder builder) {
        super(builder);
        this.period = builder.period;
    }

    @Override
    long firstDelayMillis() {
        return 0;
    }

    @Override
    long periodMillis() {
        return period * 1000L;
    }

    public static class Builder extends Task.Builder<Builder> {
        private long period = -1;

        public Builder() {
        }

        /** Period in seconds. */
        public Builder setPeriod(long periodSeconds) {
            this.period = periodSeconds;
            return this;
        }

        @Override
        public PeriodicTask build() {
            if (period <= 0) {
                throw new IllegalArgumentException("Must provide a positive period with setPeriod()");
            }
            return new PeriodicTask(this);
        }
    }
}
