/*
 * Tests the action that turns mismatched-dependency notifications back on. The stub project hands
 * the action the test's own notifier, so the action and the assertions read and write the same
 * disabled files. Which files the action re-enables depends on the file in the event. The
 * confirmation text is read from the notification group, and the action must be disabled when the
 * event has no project.
 */
package com.intellij.javascript.nodejs.packageJson.notification;

import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class EnablePackageJsonMismatchedDependenciesNotificationActionTest {
  private final PackageJsonUpdateNotifier notifier = new PackageJsonUpdateNotifier();
  /**
   * The only service this project answers is PackageJsonUpdateNotifier, and it answers with the
   * shared notifier; any other class gives null.
   */
  private final Project project = new Project() {
    @Override
    public <T> T getService(Class<T> serviceClass) {
      return serviceClass == PackageJsonUpdateNotifier.class ? serviceClass.cast(notifier) : null;
    }
  };

  private AnActionEvent event(Project project, VirtualFile file) {
    // The data context answers only the project and virtual file keys, matched by key name, and
    // gives null for every other key.
    return new AnActionEvent(dataId -> dataId.equals(CommonDataKeys.PROJECT.getName()) ? project
                                       : dataId.equals(CommonDataKeys.VIRTUAL_FILE.getName()) ? file : null,
                             new Presentation());
  }

  private static String lastNotification() {
    // At least one notification must have been shown before this is called, since an empty list
    // makes get(-1) throw.
    List<Notification> shown = PackageJsonUpdateNotifier.getNotificationGroup().getNotified();
    return shown.get(shown.size() - 1).getContent();
  }

  @Test
  void turnsNotificationsBackOnForTheSelectedPackageJsonOrForAll() {
    VirtualFile packageJson = new LightVirtualFile("package.json", null, "{}");
    // Same name and content as packageJson but a separate file object, so re-enabling one must not
    // re-enable the other.
    VirtualFile other = new LightVirtualFile("package.json", null, "{}");
    VirtualFile script = new LightVirtualFile("index.js", null, "");
    notifier.disableNotificationForPackageJson(packageJson);
    notifier.disableNotificationForPackageJson(other);
    EnablePackageJsonMismatchedDependenciesNotificationAction action = new EnablePackageJsonMismatchedDependenciesNotificationAction();

    action.actionPerformed(event(project, packageJson));
    assertTrue(notifier.isNotificationEnabled(packageJson));
    assertFalse(notifier.isNotificationEnabled(other), "only the selected package.json");
    assertEquals("Notifications are enabled for this package.json", lastNotification());

    // A file that is not a package.json turns notifications on everywhere, which is why other
    // becomes enabled here.
    action.actionPerformed(event(project, script));
    assertTrue(notifier.isNotificationEnabled(other), "any other file turns them on for all");
    assertEquals("Notifications are enabled for all package.json files", lastNotification());

    // The event carries a file but no project, so update must disable the presentation.
    AnActionEvent noProject = event(null, packageJson);
    action.update(noProject);
    assertFalse(noProject.getPresentation().isEnabled());
  }
}
