// Stand-in for the IDE platform's NotificationGroupManager: groups made on first request.
package com.intellij.notification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NotificationGroupManager {
  private static final NotificationGroupManager ourInstance = new NotificationGroupManager();
  private final Map<String, NotificationGroup> myGroups = new ConcurrentHashMap<>();

  public static NotificationGroupManager getInstance() {
    return ourInstance;
  }

  public NotificationGroup getNotificationGroup(String groupId) {
    return myGroups.computeIfAbsent(groupId, NotificationGroup::new);
  }
}
