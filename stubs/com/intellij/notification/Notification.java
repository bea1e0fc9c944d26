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

  public enum CollapseActionsDirection { KEEP_LEFTMOST, KEEP_RIGHTMOST }

  private String myTitle = "";
  private final java.util.List<NotificationAction> myActions = new java.util.ArrayList<>();
  private final java.util.List<Runnable> myWhenExpired = new java.util.ArrayList<>();
  private boolean myExpired;

  public Notification setTitle(String title) {
    myTitle = title;
    return this;
  }

  public String getTitle() {
    return myTitle;
  }

  /**
   * The flag is dropped here, while the platform's Notification keeps it to mark the notification
   * as important.
   */
  public Notification setImportant(boolean important) {
    return this;
  }

  /**
   * Ignored here, like setDropDownText; the platform's Notification stores both for folding extra
   * actions into a drop-down.
   */
  public Notification setCollapseDirection(CollapseActionsDirection direction) {
    return this;
  }

  public Notification setDropDownText(String text) {
    return this;
  }

  public Notification addAction(NotificationAction action) {
    myActions.add(action);
    return this;
  }

  public java.util.List<NotificationAction> getActions() {
    return myActions;
  }

  public void whenExpired(Runnable whenExpired) {
    myWhenExpired.add(whenExpired);
  }

  public boolean isExpired() {
    return myExpired;
  }

  /** Takes the notification away; the callbacks given to whenExpired run once. */
  public void expire() {
    if (myExpired) return;
    myExpired = true;
    myWhenExpired.forEach(Runnable::run);
  }

  /**
   * Does nothing here; the platform's version hides the balloon that is showing.
   */
  public void hideBalloon() {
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
