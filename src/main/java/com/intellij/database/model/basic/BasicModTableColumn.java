package com.intellij.database.model.basic;

/** A table column whose properties may be changed. */
public interface BasicModTableColumn extends BasicTableColumn, BasicModTypedElement {
}
