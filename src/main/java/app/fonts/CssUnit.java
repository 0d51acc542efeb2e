/*
 * Maps CSS units to their text suffixes and back: a static block fills the lookup table from every
 * constant at class load, so fromSuffix turns "rem" into RELATIVE_REM.
 */
package app.fonts;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of CSS units
 */

public enum CssUnit {
    PIXELS("px"),
    POINTS("pt"),
    PERCENT("%"),
    RELATIVE_EM("em"),
    RELATIVE_REM("rem"),
    RELATIVE_VW("vw"),
    RELATIVE_VH("vh");
    private static final Map suffixToUnit = new HashMap();

    static {
        for (CssUnit unit : EnumSet.allOf(CssUnit.class)) {
            suffixToUnit.put(unit.getSuffix(), unit);
        }
    }

    private String suffix;

    CssUnit(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Returns null for a null suffix or an unknown one; matching is exact and case-sensitive, so
     * "PX" gives null.
     */
    public static CssUnit fromSuffix(String suffix) {
        CssUnit unit = null;
        if (suffix != null) {
            unit = (CssUnit) suffixToUnit.get(suffix);
        }
        return unit;
    }

    public String getSuffix() {
        return suffix;
    }

}
