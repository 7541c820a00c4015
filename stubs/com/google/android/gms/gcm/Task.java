package com.google.android.gms.gcm;

import android.os.Bundle;

/**
 * Stand-in for play-services-gcm's Task (not served by the registries): what to run (a
 * GcmTaskService class), under which tag, with which extras and when. Only the members the app
 * calls are here.
 */
public abstract class Task {
    /** The task needs a network connection. */
    public static final int NETWORK_STATE_CONNECTED = 0;

    private final String serviceName;
    private final String tag;
    private final boolean updateCurrent;
    private final Bundle extras;

    Task(Builder<?> builder) {
        if (builder.serviceName == null) {
            throw new IllegalArgumentException("Must provide a service with setService()");
        }
        if (builder.tag == null) {
            throw new IllegalArgumentException("Must provide a tag with setTag()");
        }
        this.serviceName = builder.serviceName;
        this.tag = builder.tag;
        this.updateCurrent = builder.updateCurrent;
        this.extras = builder.extras != null ? new Bundle(builder.extras) : new Bundle();
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public Bundle getExtras() {
        return extras;
    }

    /** Milliseconds from scheduling until the first run's window opens. */
    abstract long firstDelayMillis();

    /** Milliseconds between runs, or 0 for a task that runs once. */
    abstract long periodMillis();

    /** B is the concrete builder, so each setter returns it and calls chain in any order. */
    public abstract static class Builder<B extends Builder<B>> {
        String serviceName;
        String tag;
        boolean updateCurrent;
        Bundle extras;

        public abstract Task build();

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return self();
        }

        public B setTag(String tag) {
            this.tag = tag;
            return self();
        }

        /** When true, scheduling replaces a pending task of the same tag and service. */
        public B setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return self();
        }

        /** The stand-in runs a task whatever network it asks for. */
        public B setRequiredNetwork(int requiredNetwork) {
            return self();
        }

        public B setExtras(Bundle extras) {
            this.extras = extras;
            return self();
        }
    }
}
