package com.intellij.database.model;

/** An object that holds named objects: a database or a schema. */
public interface DasNamespace extends DasObject {
}
