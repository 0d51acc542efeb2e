/*
 * Holds one analytics provider's kind, name, id and free-form parameters; the kind is fixed at
 * construction, and the provider starts enabled until disable() is called.
 */
package config;

import java.util.HashMap;
import java.util.Map;

/** An analytics service named in the app definition, with its parameters. */
public class AnalyticsProvider {
    private final AnalyticsType type;
    private final Map<String, String> parameters = new HashMap<>();
    private String name;
    private String id;
    private boolean enabled = true;

    public AnalyticsProvider(AnalyticsType type) {
        this.type = type;
    }

    public AnalyticsType getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the held map itself, so callers add parameters to it directly.
     */
    public Map<String, String> getParameters() {
        return parameters;
    }

    public void disable() {
        enabled = false;
    }
}
