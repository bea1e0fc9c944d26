/*
 * Shows the snapshot's totals in three stacked labels: the size of what MuiUtils.collectTypes
 * returns, then the live instance count and the live byte count.
 */
package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.project.Project
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiUtils
import com.intellij.profiler.ultimate.profilerMessage
import java.awt.GridLayout
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * The snapshot's totals: classes with instances, instances and bytes.
 */
class SummarySnapshotPanel(snapshot: MuiSnapshot<*, *>, @Suppress("unused") project: Project,
                           @Suppress("unused") topLevelComponent: MemoryViewTopLevelComponent) : JPanel(GridLayout(0, 1)) {
  /**
   * GridLayout(0, 1) gives each label its own row, in the order added.
   */
  init {
    add(JLabel(profilerMessage("hprof.summary.classes", MuiUtils.collectTypes(snapshot).size)))
    add(JLabel(profilerMessage("hprof.summary.instances", snapshot.totalInstances)))
    add(JLabel(profilerMessage("hprof.summary.bytes", snapshot.totalBytes)))
  }
}
