/*
 * Describes an H2 trigger through getter and setter pairs. The turn and the class name may be
 * null, while the set of events may not. The trigger is also a named, identified model element.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A trigger of an H2 table, run by a Java class. */
public interface H2Trigger extends BasicModNamedElement, BasicModIdentifiedElement {
  @Nullable TrigTurn getTurn();

  void setTurn(@Nullable TrigTurn turn);

  @NotNull Set<TrigEvent> getEvents();

  void setEvents(@NotNull Set<TrigEvent> events);

  @Nullable String getClassName();

  void setClassName(@Nullable String className);
}
