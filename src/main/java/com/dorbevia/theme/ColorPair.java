/*
 * Holds one branch fill colour and its text colour; the fields are set only in the constructor and
 * have no setters.
 */
package com.dorbevia.theme;

import com.dorbevia.model.BranchColorPair;

class ColorPair implements BranchColorPair {
    private int fillColor;
    private int textColor;

    ColorPair(int fillColor, int textColor) {
        this.fillColor = fillColor;
        this.textColor = textColor;
    }

    @Override
    public int getFillColor() {
        return this.fillColor;
    }

    @Override
    public int getTextColor() {
        return this.textColor;
    }
}
