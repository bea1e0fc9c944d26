// Stand-in for the IDE platform's NotificationAction: only what this project calls.
package com.intellij.notification;

public class NotificationAction {
  private final String myText;
  private final Runnable myAction;

  private NotificationAction(String text, Runnable action) {
    myText = text;
    myAction = action;
  }

  /** An action that runs [action] and then expires the notification it was chosen on. */
  public static NotificationAction createSimpleExpiring(String text, Runnable action) {
    return new NotificationAction(text, action);
  }

  public String getTemplateText() {
    return myText;
  }

  public void actionPerformed(Notification notification) {
    myAction.run();
    notification.expire();
  }
}
