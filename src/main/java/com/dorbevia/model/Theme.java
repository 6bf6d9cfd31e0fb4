/*
 * Four constants with ordinals 0 to 3 in declaration order; reordering them changes each
 * ordinal().
 */
package com.dorbevia.model;

public enum Theme {
    WHITEBOARD, BLACKBOARD, AUTUMN, BLACK
}
