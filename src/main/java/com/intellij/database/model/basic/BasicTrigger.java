package com.intellij.database.model.basic;

/** A trigger of a table or a view. */
public interface BasicTrigger extends BasicElement {
}
