/*
 * A marker that routines extend; it adds no members to an element.
 */
package com.intellij.database.model.basic;

public interface BasicOverloadable extends BasicElement {
}
