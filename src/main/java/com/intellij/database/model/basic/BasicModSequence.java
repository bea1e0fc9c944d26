package com.intellij.database.model.basic;

/** A sequence whose properties may be changed. */
public interface BasicModSequence extends BasicSequence, BasicModSchemaObject {
}
