package com.intellij.database.model.basic;

/** An object that lives in a schema. */
public interface BasicSchemaObject extends BasicNamedElement {
}
