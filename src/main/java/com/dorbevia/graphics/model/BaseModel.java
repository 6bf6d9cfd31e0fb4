/*
 * An abstract base with no members at all; it cannot be instantiated directly.
 */
package com.dorbevia.graphics.model;

public abstract class BaseModel {
}
