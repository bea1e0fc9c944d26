package com.intellij.database.model.basic;

/** A typed element whose properties may be changed. */
public interface BasicModTypedElement extends BasicTypedElement, BasicModNamedElement {
}
