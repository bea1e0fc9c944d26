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

  /** An action that runs [action] with the event and the notification, and then expires the notification. */
  public static NotificationAction createExpiring(String text,
                                                  java.util.function.BiConsumer<? super com.intellij.openapi.actionSystem.AnActionEvent, ? super Notification> action) {
    NotificationAction[] self = new NotificationAction[1];
    // The event passed is always null in this stub; the platform passes the action's event.
    self[0] = new NotificationAction(text, () -> action.accept(null, self[0].myNotification));
    return self[0];
  }

  private Notification myNotification;

  /** An action whose subclass says what it does in actionPerformed(event, notification). */
  protected NotificationAction(String text) {
    myText = text;
    myAction = () -> actionPerformed(null, myNotification);
  }

  public void actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent e, Notification notification) {
  }

  public String getTemplateText() {
    return myText;
  }

  public void actionPerformed(Notification notification) {
    myNotification = notification;
    myAction.run();
    notification.expire();
  }
}
