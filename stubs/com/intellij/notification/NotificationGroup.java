// Stand-in for the IDE platform's NotificationGroup: the notifications shown in it are kept in memory.
package com.intellij.notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationGroup {
  private final String myId;
  private final List<Notification> myNotified = new CopyOnWriteArrayList<>();

  public NotificationGroup(String id) {
    myId = id;
  }

  public Notification createNotification(String content, NotificationType type) {
    return new Notification(this, content, type);
  }

  public List<Notification> getNotified() {
    return myNotified;
  }

  /**
   * The tool window id is dropped here; the platform's group shows its notifications by that tool
   * window.
   */
  public static NotificationGroup toolWindowGroup(String displayId, String toolWindowId) {
    return new NotificationGroup(displayId);
  }

  public Notification createNotification(String title, String content, NotificationType type) {
    return new Notification(this, content, type).setTitle(title);
  }

  public static NotificationGroup balloonGroup(String displayId) {
    return new NotificationGroup(displayId);
  }

  public Notification createNotification(String content, com.intellij.openapi.ui.MessageType type) {
    NotificationType notificationType = type == com.intellij.openapi.ui.MessageType.ERROR ? NotificationType.ERROR
                                        : type == com.intellij.openapi.ui.MessageType.WARNING ? NotificationType.WARNING
                                        : NotificationType.INFORMATION;
    return new Notification(this, content, notificationType);
  }
}
