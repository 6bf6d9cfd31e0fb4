/*
 * Declares two int getters, a fill colour and a text colour, with no setters.
 */
package com.dorbevia.model;

public interface BranchColorPair {
    int getFillColor();

    int getTextColor();
}
