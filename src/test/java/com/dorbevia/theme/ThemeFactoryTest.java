/*
 * Checks ThemeFactory's lookups and the settings they return. Every Theme round-trips by enum and
 * by its toString name. Palette and branch colours match only at their own index. Level pen sizes
 * rise, with the default in the middle.
 */
package com.dorbevia.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbevia.model.DocumentSettings;
import com.dorbevia.model.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeFactoryTest {

    @Test
    public void choosesTheThemeByEnumAndByStoredNameAndFallsBackToWhiteboard() {
        for (Theme t : Theme.values()) {
            assertEquals(t, ThemeFactory.themeOf(t).getThemeType());
            assertEquals(t, ThemeFactory.themeByName(t.toString()).getThemeType());
        }
        // A null enum, a null name and an unknown name such as "sepia" all fall back to
        // WHITEBOARD, which is also the default.
        assertEquals(Theme.WHITEBOARD, ThemeFactory.themeOf(null).getThemeType());
        assertEquals(Theme.WHITEBOARD, ThemeFactory.themeByName(null).getThemeType());
        assertEquals(Theme.WHITEBOARD, ThemeFactory.themeByName("sepia").getThemeType());
        assertEquals(Theme.WHITEBOARD, ThemeFactory.getDefaultTheme().getThemeType());
    }

    @Test
    public void paletteAndBranchColoursMatchOnlyTheirOwnCell() {
        DocumentSettings theme = ThemeFactory.themeOf(Theme.AUTUMN);
        for (int i = 0; i < 5; i++) {
            int pen = theme.getPaletteColor(i);
            int branch = theme.getBranchPair(i).getFillColor();
            assertTrue(theme.isPaletteColor(i, pen));
            assertTrue(theme.isBranchFillColor(i, branch));
            // (i + 1) % 5 checks the next cell, wrapping from 4 to 0; this holds only if
            // neighbouring cells have different colours.
            assertFalse(theme.isPaletteColor((i + 1) % 5, pen));
            assertFalse(theme.isBranchFillColor((i + 1) % 5, branch));
        }
        assertEquals(theme.getBranchPair(0).getFillColor(), theme.getBranchPair().getFillColor());
    }

    @Test
    public void penWidthsGrowByLevelAndTheDefaultIsTheMiddleOne() {
        DocumentSettings theme = ThemeFactory.getDefaultTheme();
        // Sizes are truncated to int before comparing, so the levels must still differ after
        // truncation.
        int thin = (int) theme.getLevelSize(0);
        int middle = (int) theme.getLevelSize(1);
        int thick = (int) theme.getLevelSize(2);
        assertTrue(thin < middle && middle < thick);
        assertEquals(middle, (int) theme.getDefaultSize());
    }
}
