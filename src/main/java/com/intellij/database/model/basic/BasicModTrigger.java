/*
 * Extends a trigger with setters for its condition, events and turn; implementers must provide
 * each one.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import java.util.Set;

public interface BasicModTrigger extends BasicTrigger, BasicModElement {
  void setCondition(String condition);
  void setEvents(Set<TrigEvent> events);
  void setTurn(TrigTurn turn);
}
