package com.intellij.database.model.basic;

import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import java.util.Set;

/** A trigger of a table or a view. */
public interface BasicTrigger extends BasicElement {

  default String getCondition() { return null; }
  default Set<TrigEvent> getEvents() { return null; }
  default TrigTurn getTurn() { return null; }
}
