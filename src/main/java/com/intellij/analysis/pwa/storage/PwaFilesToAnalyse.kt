package com.intellij.analysis.pwa.storage

import com.intellij.analysis.pwa.analyser.FileIdList

/**
 * Files waiting for analysis: those to analyse only, and those whose changed symbols invalidate their dependants.
 */
class PwaFilesToAnalyse(val filesToAnalyseOnly: FileIdList, val filesToAnalyseInvalidatingDeps: FileIdList)
