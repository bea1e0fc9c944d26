/*
 * Reads a trigger's condition, events and turn. All three default to null, so callers must handle
 * a trigger that reports none of them.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import java.util.Set;

/** A trigger of a table or a view. */
public interface BasicTrigger extends BasicElement {

  default String getCondition() { return null; }
  /**
   * By default this returns null, not an empty set.
   */
  default Set<TrigEvent> getEvents() { return null; }
  default TrigTurn getTurn() { return null; }

  /**
   * This is a set-valued property: its converter handles the whole set of events at once.
   */
  BasicMetaPropertyId<Set<TrigEvent>> EVENTS = BasicMetaPropertyId.create("Events", PropertyConverter.T_SET_OF_TRIG_EVENT);
  BasicMetaPropertyId<TrigTurn> TURN = BasicMetaPropertyId.create("Turn", PropertyConverter.T_TRIG_TURN);
}
