/*
 * Maps a Theme value, or its string name, to a new theme instance and falls back to the whiteboard
 * theme for null or unrecognised input.
 */
package com.dorbevia.theme;

import com.dorbevia.model.DocumentSettings;
import com.dorbevia.model.Theme;

public class ThemeFactory {

    public static DocumentSettings getDefaultTheme() {
        return themeOf(Theme.WHITEBOARD);
    }

    public static DocumentSettings themeOf(Theme type) {
        return type == null ? new WhiteboardTheme() : themeByName(type.toString());
    }

    public static DocumentSettings themeByName(String name) {
        // Matches by Theme.toString(), so a name must equal that text exactly; each call returns a
        // new object.
        return name == null ? new WhiteboardTheme() : (name.equals(Theme.WHITEBOARD.toString()) ? new WhiteboardTheme() : (name.equals(Theme.BLACKBOARD.toString()) ? new BlackboardTheme() : (name.equals(Theme.AUTUMN.toString()) ? new AutumnTheme() : (name.equals(Theme.BLACK.toString()) ? new BlackTheme() : new WhiteboardTheme()))));
    }
}
