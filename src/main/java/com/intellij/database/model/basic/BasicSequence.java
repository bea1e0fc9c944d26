/*
 * Marks sequences as schema objects that expose their identity settings, which may be null.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.SequenceIdentity;
import org.jetbrains.annotations.Nullable;

/** A sequence. */
public interface BasicSequence extends BasicSchemaObject {
  @Nullable SequenceIdentity getSequenceIdentity();
}
