// Stand-in for the IDE platform's NotificationType: only what this project calls.
package com.intellij.notification;

public enum NotificationType {
  INFORMATION, WARNING, ERROR
}
