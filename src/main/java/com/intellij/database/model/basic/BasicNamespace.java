package com.intellij.database.model.basic;

/** An element that holds named objects: a database or a schema. */
public interface BasicNamespace extends BasicNamedElement {
}
