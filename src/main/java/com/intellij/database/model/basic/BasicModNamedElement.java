package com.intellij.database.model.basic;

/** A named element whose properties may be changed. */
public interface BasicModNamedElement extends BasicNamedElement, BasicModElement {
}
