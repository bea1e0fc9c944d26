// Stand-in for the IDE platform's IdeActivityDefinition and StructuredIdeActivity: only what this project calls.
package com.intellij.internal.statistic

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.project.Project

class IdeActivityDefinition(private val group: EventLogGroup, private val activityName: String?) {
  /**
   * Logs no start event here, unlike the platform.
   */
  fun started(project: Project?): StructuredIdeActivity = StructuredIdeActivity(group, activityName)
}

class StructuredIdeActivity(private val group: EventLogGroup, private val activityName: String?) {
  /** Logs the activity's finish event with the data the supplier gives. */
  fun finished(dataSupplier: (() -> List<EventPair<*>>)?): StructuredIdeActivity {
    val data = FeatureUsageData()
    dataSupplier?.invoke()?.forEach { it.addData(data) }
    group.loggedEvents.add("${activityName ?: "activity"}.finished" to data.data)
    return this
  }
}
