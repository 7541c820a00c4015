/*
 * Immutable holder for the deprecated initialization settings, built through LogPushParamsBuilder.
 * The constructor rejects a null activity, application id, secret key or environment with a
 * NullPointerException naming the field; the other fields may be null. commonParams turns the
 * stored values into a CommonParams. toV2 wraps that, together with the custom field handler and
 * both token listeners, in the v2 parameter type that LogPushManager consumes. equals, hashCode
 * and toString all walk the same nine fields in declaration order.
 */
package net.nortavan.logpush;

import android.app.Activity;

import java.util.Objects;

import lombok.NonNull;

import net.nortavan.logbase.CommonParams;

@Deprecated
public final class LogPushParams {
    @NonNull
    private final Activity activity;
    @NonNull
    private final String applicationId;
    @NonNull
    private final String secretKey;
    @NonNull
    private final LPEnvironment environment;
    /**
     * Forwarded to CommonParams as enableDeviceTag; the builder starts it at true.
     */
    private final boolean setDeviceTag;
    /**
     * When null, commonParams substitutes CommonParams.DEFAULT_BASE_URL.
     */
    private final String baseUrl;
    private final CustomFieldHandler customFieldHandler;
    private final OnGetTokenListener onGetTokenListener;
    private final OnErrorTokenListener onErrorTokenListener;

    /**
     * Package-private, so callers go through builder(). Each failing branch throws before any
     * field is assigned, so the check order only decides which name the exception carries. For
     * example, with both activity and secretKey null, the message is "activity", because activity
     * is tested first.
     */
    LogPushParams(@NonNull Activity activity, @NonNull String applicationId, @NonNull String secretKey, @NonNull LPEnvironment environment, boolean setDeviceTag, String baseUrl, CustomFieldHandler customFieldHandler, OnGetTokenListener onGetTokenListener, OnErrorTokenListener onErrorTokenListener) {
        if (activity != null) {
            if (applicationId == null) {
                throw new NullPointerException("applicationId");
            } else if (secretKey == null) {
                throw new NullPointerException("secretKey");
            } else if (environment == null) {
                throw new NullPointerException("environment");
            } else {
                this.activity = activity;
                this.applicationId = applicationId;
                this.secretKey = secretKey;
                this.environment = environment;
                this.setDeviceTag = setDeviceTag;
                this.baseUrl = baseUrl;
                this.customFieldHandler = customFieldHandler;
                this.onGetTokenListener = onGetTokenListener;
                this.onErrorTokenListener = onErrorTokenListener;
            }
        } else {
            throw new NullPointerException("activity");
        }
    }

    @NonNull
    public Activity getActivity() {
        return this.activity;
    }

    @NonNull
    public String getApplicationId() {
        return this.applicationId;
    }

    @NonNull
    public String getSecretKey() {
        return this.secretKey;
    }

    @NonNull
    public LPEnvironment getEnvironment() {
        return this.environment;
    }

    public boolean isSetDeviceTag() {
        return this.setDeviceTag;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public CustomFieldHandler getCustomFieldHandler() {
        return this.customFieldHandler;
    }

    public OnGetTokenListener getOnGetTokenListener() {
        return this.onGetTokenListener;
    }

    public OnErrorTokenListener getOnErrorTokenListener() {
        return this.onErrorTokenListener;
    }

    /**
     * Carries over only the common parameters, the custom field handler and the two token
     * listeners; this method sets no other v2 builder property.
     */
    net.nortavan.logpush.v2.LogPushParams toV2() {
        return net.nortavan.logpush.v2.LogPushParams.builder()
                .commonParams(this.commonParams())
                .customFieldHandler(this.getCustomFieldHandler())
                .onGetTokenListener(this.getOnGetTokenListener())
                .onErrorTokenListener(this.getOnErrorTokenListener())
                .build();
    }

    /**
     * Builds a new CommonParams on every call. The environment is mapped through toLBEnvironment,
     * and a null baseUrl falls back to CommonParams.DEFAULT_BASE_URL.
     */
    public CommonParams commonParams() {
        return CommonParams.builder()
                .activity(this.getActivity())
                .applicationId(this.getApplicationId())
                .secretKey(this.getSecretKey())
                .environment(this.getEnvironment().toLBEnvironment())
                .enableDeviceTag(this.isSetDeviceTag())
                .baseUrl(this.getBaseUrl() != null ? this.getBaseUrl() : CommonParams.DEFAULT_BASE_URL)
                .build();
    }

    public static LogPushParams.LogPushParamsBuilder builder() {
        return new LogPushParams.LogPushParamsBuilder();
    }

    /**
     * Two instances are equal only when all nine fields match. Objects.equals treats two nulls as
     * equal, so optional fields left unset on both sides do not break equality. Handlers and
     * listeners are compared with their own equals.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LogPushParams)) return false;
        final LogPushParams other = (LogPushParams) o;
        final Object this$activity = this.getActivity();
        final Object other$activity = other.getActivity();
        if (!Objects.equals(this$activity, other$activity))
            return false;
        final Object this$applicationId = this.getApplicationId();
        final Object other$applicationId = other.getApplicationId();
        if (!Objects.equals(this$applicationId, other$applicationId))
            return false;
        final Object this$secretKey = this.getSecretKey();
        final Object other$secretKey = other.getSecretKey();
        if (!Objects.equals(this$secretKey, other$secretKey))
            return false;
        final Object this$environment = this.getEnvironment();
        final Object other$environment = other.getEnvironment();
        if (!Objects.equals(this$environment, other$environment))
            return false;
        // Compared directly because a primitive boolean cannot be null.
        if (this.isSetDeviceTag() != other.isSetDeviceTag()) return false;
        final Object this$baseUrl = this.getBaseUrl();
        final Object other$baseUrl = other.getBaseUrl();
        if (!Objects.equals(this$baseUrl, other$baseUrl))
            return false;
        final Object this$customFieldHandler = this.getCustomFieldHandler();
        final Object other$customFieldHandler = other.getCustomFieldHandler();
        if (!Objects.equals(this$customFieldHandler, other$customFieldHandler))
            return false;
        final Object this$onGetTokenListener = this.getOnGetTokenListener();
        final Object other$onGetTokenListener = other.getOnGetTokenListener();
        if (!Objects.equals(this$onGetTokenListener, other$onGetTokenListener))
            return false;
        final Object this$onErrorTokenListener = this.getOnErrorTokenListener();
        final Object other$onErrorTokenListener = other.getOnErrorTokenListener();
        if (!Objects.equals(this$onErrorTokenListener, other$onErrorTokenListener))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $activity = this.getActivity();
        result = result * PRIME + ($activity == null ? 43 : $activity.hashCode());
        final Object $applicationId = this.getApplicationId();
        result = result * PRIME + ($applicationId == null ? 43 : $applicationId.hashCode());
        final Object $secretKey = this.getSecretKey();
        result = result * PRIME + ($secretKey == null ? 43 : $secretKey.hashCode());
        final Object $environment = this.getEnvironment();
        result = result * PRIME + ($environment == null ? 43 : $environment.hashCode());
        // true adds 79 and false adds 97, so flipping only setDeviceTag changes the sum by 18 at
        // this step before the later multiplications.
        result = result * PRIME + (this.isSetDeviceTag() ? 79 : 97);
        final Object $baseUrl = this.getBaseUrl();
        result = result * PRIME + ($baseUrl == null ? 43 : $baseUrl.hashCode());
        final Object $customFieldHandler = this.getCustomFieldHandler();
        result = result * PRIME + ($customFieldHandler == null ? 43 : $customFieldHandler.hashCode());
        final Object $onGetTokenListener = this.getOnGetTokenListener();
        result = result * PRIME + ($onGetTokenListener == null ? 43 : $onGetTokenListener.hashCode());
        final Object $onErrorTokenListener = this.getOnErrorTokenListener();
        result = result * PRIME + ($onErrorTokenListener == null ? 43 : $onErrorTokenListener.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "LogPushParams(activity=" + this.getActivity() + ", applicationId=" + this.getApplicationId() + ", secretKey=" + this.getSecretKey() + ", environment=" + this.getEnvironment() + ", setDeviceTag=" + this.isSetDeviceTag() + ", baseUrl=" + this.getBaseUrl() + ", customFieldHandler=" + this.getCustomFieldHandler() + ", onGetTokenListener=" + this.getOnGetTokenListener() + ", onErrorTokenListener=" + this.getOnErrorTokenListener() + ")";
    }

    /**
     * Mutable staging area whose setters only store values and return the builder for chaining. No
     * null checks happen until build hands the values to the LogPushParams constructor, so a
     * missing required field fails only at build time.
     */
    public static class LogPushParamsBuilder {
        private Activity activity;
        private String applicationId;
        private String secretKey;
        private LPEnvironment environment;
        private boolean setDeviceTag;
        private String baseUrl;
        private CustomFieldHandler customFieldHandler;
        private OnGetTokenListener onGetTokenListener;
        private OnErrorTokenListener onErrorTokenListener;

        /**
         * setDeviceTag starts at true so device tagging stays on unless the caller turns it off;
         * every other field starts as null.
         */
        LogPushParamsBuilder() {
            this.setDeviceTag = true;
        }

        public LogPushParams.LogPushParamsBuilder activity(final Activity activity) {
            this.activity = activity;
            return this;
        }

        public LogPushParams.LogPushParamsBuilder applicationId(final String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public LogPushParams.LogPushParamsBuilder secretKey(final String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public LogPushParams.LogPushParamsBuilder environment(final LPEnvironment environment) {
            this.environment = environment;
            return this;
        }

        public LogPushParams.LogPushParamsBuilder setDeviceTag(final boolean setDeviceTag) {
            this.setDeviceTag = setDeviceTag;
            return this;
        }

        public LogPushParams.LogPushParamsBuilder baseUrl(final String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public LogPushParams.LogPushParamsBuilder customFieldHandler(final CustomFieldHandler customFieldHandler) {
            this.customFieldHandler = customFieldHandler;
            return this;
        }

        public LogPushParams.LogPushParamsBuilder onGetTokenListener(final OnGetTokenListener onGetTokenListener) {
            this.onGetTokenListener = onGetTokenListener;
            return this;
        }

        public LogPushParams.LogPushParamsBuilder onErrorTokenListener(final OnErrorTokenListener onErrorTokenListener) {
            this.onErrorTokenListener = onErrorTokenListener;
            return this;
        }

        /**
         * Throws NullPointerException if activity, applicationId, secretKey or environment was
         * never set. Each call creates a new instance, so the same builder can be changed and
         * built again.
         */
        public LogPushParams build() {
            return new LogPushParams(this.activity, this.applicationId, this.secretKey, this.environment, this.setDeviceTag, this.baseUrl, this.customFieldHandler, this.onGetTokenListener, this.onErrorTokenListener);
        }

        public String toString() {
            return "LogPushParams.LogPushParamsBuilder(activity=" + this.activity + ", applicationId=" + this.applicationId + ", secretKey=" + this.secretKey + ", environment=" + this.environment + ", setDeviceTag=" + this.setDeviceTag + ", baseUrl=" + this.baseUrl + ", customFieldHandler=" + this.customFieldHandler + ", onGetTokenListener=" + this.onGetTokenListener + ", onErrorTokenListener=" + this.onErrorTokenListener + ")";
        }
    }
}
