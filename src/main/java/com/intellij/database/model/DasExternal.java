package com.intellij.database.model;

/** An object the database does not hold but the tools know of, such as a relation declared outside the database. */
public interface DasExternal extends DasObject {
}
