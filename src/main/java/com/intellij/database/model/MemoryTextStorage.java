package com.intellij.database.model;

/** A text storage held in memory only, for models that live as long as a dialog or a script run and are never saved. */
public class MemoryTextStorage extends ModelTextStorage {
}
