// Stand-in for the IDE platform's usage event fields: only what this project calls.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.openapi.project.Project

abstract class EventField<T> {
  abstract val name: String

  abstract fun addData(fuData: FeatureUsageData, value: T)

  open val validationRule: List<String>
    get() = emptyList()

  infix fun with(data: T): EventPair<T> = EventPair(this, data)
}

abstract class PrimitiveEventField<T> : EventField<T>()

class EventPair<T>(val field: EventField<T>, val data: T) {
  fun addData(fuData: FeatureUsageData) = field.addData(fuData, data)
}

class EnumEventField<T : Enum<*>>(override val name: String, private val enumClass: Class<T>, private val transform: (T) -> String)
  : PrimitiveEventField<T>() {
  override fun addData(fuData: FeatureUsageData, value: T) {
    fuData.addData(name, transform(value))
  }
}

private class ValueEventField<T>(override val name: String) : PrimitiveEventField<T>() {
  override fun addData(fuData: FeatureUsageData, value: T) {
    fuData.addData(name, value)
  }
}

object EventFields {
  fun Long(name: String): PrimitiveEventField<Long> = ValueEventField(name)

  fun Int(name: String): PrimitiveEventField<Int> = ValueEventField(name)

  /**
   * The rule id is dropped, so the field's validationRule stays empty, where the platform's field
   * names the custom rule there.
   */
  fun StringListValidatedByCustomRule(name: String, customRuleId: String): PrimitiveEventField<List<String>> = ValueEventField(name)
}

class VarargEventId(private val group: EventLogGroup, val eventId: String) {
  fun log(project: Project?, vararg pairs: EventPair<*>) {
    val data = FeatureUsageData()
    pairs.forEach { it.addData(data) }
    // The event is only kept in the group's in-memory list, while the platform passes it on to the
    // usage event log.
    group.loggedEvents.add(eventId to data.data)
  }
}
