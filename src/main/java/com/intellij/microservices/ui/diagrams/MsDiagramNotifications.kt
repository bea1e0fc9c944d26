package com.intellij.microservices.ui.diagrams

import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager

/** The notification group of the microservices diagrams. */
internal val generalGroup: NotificationGroup
  get() = NotificationGroupManager.getInstance().getNotificationGroup("Microservices Diagrams")
