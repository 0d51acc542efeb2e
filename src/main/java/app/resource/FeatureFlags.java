package app.resource;

import config.AnalyticsProviders;

/** Usage-data sharing (analytics): whether the app offers it and whether it is on by default. */
public class FeatureFlags {
    private boolean supported;
    private final boolean defaultEnabled = true;

    public boolean isSupported() {
        return supported;
    }

    public void setEnabled(boolean supported) {
        this.supported = supported;
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    private final AnalyticsProviders providers = new AnalyticsProviders();

    public AnalyticsProviders getProviders() {
        return providers;
    }
}
