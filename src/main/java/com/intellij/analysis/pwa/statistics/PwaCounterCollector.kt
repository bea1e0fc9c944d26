/*
 * Registers the pwa statistics group with a single update activity, whose finish event can carry
 * the update's status. Callers start the activity with startUpdate and give STATUS a value when
 * they finish it.
 */
package com.intellij.analysis.pwa.statistics

import com.intellij.analysis.pwa.analyser.core.PwaTaskResultStatus
import com.intellij.internal.statistic.StructuredIdeActivity
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EnumEventField
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.Project

object PwaCounterCollector : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("pwa", version = 1)

  /**
   * Logged as the lower-case enum name; for example, InterruptedByUser becomes interruptedbyuser.
   */
  val STATUS: EnumEventField<PwaTaskResultStatus> = EnumEventField("status", PwaTaskResultStatus::class.java) { it.name.lowercase() }

  private val UPDATE = GROUP.registerIdeActivity("update", finishEventAdditionalFields = arrayOf(STATUS))

  override fun getGroup(): EventLogGroup = GROUP

  /** An update of the analysis; its finish event tells how it ended. */
  fun startUpdate(project: Project): StructuredIdeActivity = UPDATE.started(project)
}
