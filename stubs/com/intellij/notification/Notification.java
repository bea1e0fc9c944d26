// Stand-in for the IDE platform's Notification: only what this project calls.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public class Notification {
  private final NotificationGroup myGroup;
  private final String myContent;
  private final NotificationType myType;

  public Notification(NotificationGroup group, String content, NotificationType type) {
    myGroup = group;
    myContent = content;
    myType = type;
  }

  public String getContent() {
    return myContent;
  }

  public NotificationType getType() {
    return myType;
  }

  /** Shows the notification: here it is kept by its group. */
  public void notify(Project project) {
    myGroup.getNotified().add(this);
  }
}
