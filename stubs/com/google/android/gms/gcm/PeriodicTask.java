package com.google.android.gms.gcm;

import android.os.Bundle;

/**
 * Stand-in for play-services-gcm's PeriodicTask (not served by the registries): a task that runs
 * once in every period. Each run falls at the opening of the period's flex window, i.e. (period -
 * flex) seconds into the period; the flex defaults to the whole period, so the first run comes right
 * after scheduling and the next ones one period apart.
 */
public class PeriodicTask extends Task {
    private final long period;
    private final long flex;

    private PeriodicTask(Builder builder) {
        super(builder);
        this.period = builder.period;
        this.flex = builder.flex;
    }

    public long getPeriod() {
        return period;
    }

    public long getFlex() {
        return flex;
    }

    @Override
    long firstDelayMillis() {
        return (period - flex) * 1000L;
    }

    @Override
    long periodMillis() {
        return period * 1000L;
    }

    public static class Builder extends Task.Builder<Builder> {
        private long period = -1;
        private long flex = -1;

        public Builder() {
        }

        /** Period in seconds. */
        public Builder setPeriod(long periodSeconds) {
            this.period = periodSeconds;
            return this;
        }

        /** Flex in seconds: the last part of each period in which the task may run. */
        public Builder setFlex(long flexSeconds) {
            this.flex = flexSeconds;
            return this;
        }

        @Override
        public PeriodicTask build() {
            if (period <= 0) {
                throw new IllegalArgumentException("Must provide a positive period with setPeriod()");
            }
            if (flex < 0 || flex > period) {
                flex = period;
            }
            return new PeriodicTask(this);
        }
    }
}
