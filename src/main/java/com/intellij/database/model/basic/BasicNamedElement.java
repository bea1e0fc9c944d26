package com.intellij.database.model.basic;

/** An element with a name. */
public interface BasicNamedElement extends BasicElement {
}
