package com.intellij.database.model.basic;

/** A schema object whose properties may be changed. */
public interface BasicModSchemaObject extends BasicSchemaObject, BasicModNamedElement {
}
