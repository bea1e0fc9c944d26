package com.intellij.database.model.basic;

/** A table or a view: an object with columns. */
public interface BasicTableOrView extends BasicSchemaObject {
}
