package com.intellij.database.model;

/**
 * A type a user made: an alias of another type, an object type, a collection type.
 */
public interface DasUserDefinedType extends DasObject {
}
