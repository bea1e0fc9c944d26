package com.intellij.indexing.shared.download

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import java.util.concurrent.ConcurrentHashMap

/** Whether a feed URL answers with the given headers; answers are kept until a check asks for a fresh one. */
@Service
class SharedIndexesDownloadTestConnection {
  private val answers = ConcurrentHashMap<Pair<String, Map<String, String>>, Boolean>()

  fun testConnection(url: String, headers: Map<String, String>, useCache: Boolean, indicator: ProgressIndicator): Boolean {
    // The headers are part of the key, so the same URL with another token is checked anew.
    val key = url to headers
    if (useCache) answers[key]?.let { return it }
    val answer = service<SharedIndexDownloadJson>().testConnection(url, headers, indicator)
    // Negative answers are kept as well; without useCache the check still refreshes the kept
    // answer.
    answers[key] = answer
    return answer
  }
}
