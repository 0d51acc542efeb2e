package config;

import java.util.ArrayList;

/** The analytics providers of the app definition. */
public class AnalyticsProviders extends ArrayList<AnalyticsProvider> {
    public AnalyticsProvider add(AnalyticsType type) {
        AnalyticsProvider provider = new AnalyticsProvider(type);
        add(provider);
        return provider;
    }
}
