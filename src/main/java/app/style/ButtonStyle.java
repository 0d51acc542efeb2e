package app.style;

import java.util.EnumSet;
import java.util.Map;

import app.theme.BookCollection;

/** A named style of the app's style sheet (a CSS rule with the settings that describe it). */
public class ButtonStyle extends CssRule {
    private final String name;
    private String description;
    private String category;
    private String type;
    private boolean modifiable;
    private boolean isDefault;
    private EnumSet<SettingLevel> levels = EnumSet.noneOf(SettingLevel.class);

    public ButtonStyle(String name) {
        this.name = name;
    }

    public ButtonStyle(ButtonStyle other) {
        this(other.getName());
        getProperties().putAll(other.getProperties());
        description = other.description;
        category = other.category;
        type = other.type;
        modifiable = other.modifiable;
        isDefault = other.isDefault;
        levels = EnumSet.copyOf(other.levels);
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Sets each property written in the CSS text ("name: value; ..."). */
    public void setProperties(String css) {
        for (String declaration : css.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                setProperty(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
            }
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setModifiable(boolean modifiable) {
        this.modifiable = modifiable;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setLevels(EnumSet<SettingLevel> levels) {
        this.levels = levels;
    }

    private boolean modified;

    // Whether the style differs from the one the app definition gave
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** The style as a CSS rule ("" for a group heading); values that name a colour take its value in the theme. The buffer is reused and holds only this rule. */
    public String render(BookCollection colors, String theme, RenderMode mode, StringBuilder buffer) {
        buffer.setLength(0);
        if (name.isEmpty()) {
            return "";
        }
        String separator = mode == RenderMode.MULTI_LINE ? "\n    " : " ";
        buffer.append(name).append(" {");
        for (Map.Entry<String, String> property : getProperties().entrySet()) {
            String color = colors != null ? colors.getValue(property.getValue(), theme) : "";
            buffer.append(separator).append(property.getKey()).append(": ")
                    .append(color.isEmpty() ? property.getValue() : color).append(';');
        }
        buffer.append(mode == RenderMode.MULTI_LINE ? "\n}" : " }");
        return buffer.toString();
    }
}
