package com.intellij.analysis.pwa.storage

import com.intellij.analysis.pwa.analyser.PwaFileState

/**
 * The analysis state of the file with the id; null when the file has none (deleted, or no provider applies).
 */
open class PwaFileStateWithId(val fileId: Int, val state: PwaFileState?)
