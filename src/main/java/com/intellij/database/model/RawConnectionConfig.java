package com.intellij.database.model;

/**
 * How a data source connects to its database.
 */
public interface RawConnectionConfig {
}
