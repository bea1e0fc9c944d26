package com.intellij.database.model.basic;

/** An index whose properties may be changed. */
public interface BasicModIndex extends BasicIndex, BasicModNamedElement {
}
