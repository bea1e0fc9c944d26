package com.intellij.database.model.basic;

/** A constraint whose properties may be changed. */
public interface BasicModConstraint extends BasicConstraint, BasicModNamedElement {
}
