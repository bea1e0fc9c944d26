// Stand-in for the IDE platform's Notifications: only what this project calls.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public interface Notifications {
  final class Bus {
    private Bus() {
    }

    public static void notify(Notification notification, Project project) {
      notification.notify(project);
    }
  }
}
