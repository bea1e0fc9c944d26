package com.intellij.database.model.basic;

/** The root of a model. */
public interface BasicRoot extends BasicElement {
}
