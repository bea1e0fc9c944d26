// Stand-in for the IDE platform's EventLogGroup: a group of usage events, the logged ones kept in memory.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.VarargEventId

class EventLogGroup(val id: String, val version: Int) {
  /** Each logged event: its id and its data. */
  val loggedEvents: MutableList<Pair<String, Map<String, Any?>>> = java.util.Collections.synchronizedList(ArrayList())

  /**
   * The fields are ignored here, so any pair can be logged with the event.
   */
  fun registerVarargEvent(eventId: String, vararg fields: EventField<*>): VarargEventId = VarargEventId(this, eventId)

  fun registerIdeActivity(activityName: String?, finishEventAdditionalFields: Array<EventField<*>> = emptyArray()): com.intellij.internal.statistic.IdeActivityDefinition =
    com.intellij.internal.statistic.IdeActivityDefinition(this, activityName)
}
