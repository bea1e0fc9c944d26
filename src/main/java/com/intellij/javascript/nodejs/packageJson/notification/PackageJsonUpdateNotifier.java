package com.intellij.javascript.nodejs.packageJson.notification;

import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Tells of package.json dependencies that are missing or do not match what is installed. The notifications can be
 * off for single package.json files; they are turned back on for one file or for all.
 */
public final class PackageJsonUpdateNotifier {
  /**
   * Must match the id the group is registered under, since getNotificationGroup looks it up by
   * this id.
   */
  private static final String NOTIFICATION_GROUP_ID = "Package.json dependencies";

  /**
   * Absence means enabled, so any file not seen before is enabled. A concurrent set, so reads and
   * changes need no lock. Held only in this service's memory.
   */
  private final Set<VirtualFile> myDisabled = ConcurrentHashMap.newKeySet();

  public static @NotNull PackageJsonUpdateNotifier getInstance(@NotNull Project project) {
    return project.getService(PackageJsonUpdateNotifier.class);
  }

  public static @NotNull NotificationGroup getNotificationGroup() {
    return NotificationGroupManager.getInstance().getNotificationGroup(NOTIFICATION_GROUP_ID);
  }

  public boolean isNotificationEnabled(@NotNull VirtualFile packageJson) {
    return !myDisabled.contains(packageJson);
  }

  public void disableNotificationForPackageJson(@NotNull VirtualFile packageJson) {
    myDisabled.add(packageJson);
  }

  public void enableNotificationForPackageJson(@NotNull VirtualFile packageJson) {
    myDisabled.remove(packageJson);
  }

  public void enableNotificationForAllPackageJsonFiles() {
    myDisabled.clear();
  }
}
