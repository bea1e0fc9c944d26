package com.intellij.profiler.ui

import com.intellij.profiler.model.ThreadInfo
import javax.swing.JList

/** The list of a snapshot's threads; its order follows the thread list synchronizer's model. */
class ThreadList : JList<ThreadInfo>()
