package com.intellij.database.model.basic;

/** A root whose properties may be changed. */
public interface BasicModRoot extends BasicRoot, BasicModElement {
}
