package com.intellij.indexing.shared.download

import com.intellij.util.messages.Topic

/** Told when the project has stayed in dumb mode for a while, so that pending shared index prompts step aside. */
interface ShadeIndexDumbModeTrackerTopicListener {
  fun onStableDumbModeDetected()
}

/**
 * Publishers and subscribers must use this one instance for messages to reach them.
 */
val shadeIndexDumbModeTrackerTopic: Topic<ShadeIndexDumbModeTrackerTopicListener> =
  Topic.create("Shared index stable dumb mode", ShadeIndexDumbModeTrackerTopicListener::class.java)
