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

  public static NotificationGroup toolWindowGroup(String displayId, String toolWindowId) {
    return new NotificationGroup(displayId);
  }

  public Notification createNotification(String title, String content, NotificationType type) {
    return new Notification(this, content, type).setTitle(title);
  }
}
