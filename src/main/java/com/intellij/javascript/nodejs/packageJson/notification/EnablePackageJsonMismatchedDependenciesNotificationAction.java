/*
 * IDE action that turns package.json dependency notifications back on through the project's
 * PackageJsonUpdateNotifier, then confirms with an information notification from the notifier's
 * shared group. When the action's context points at a package.json file, only that file is
 * re-enabled; otherwise every package.json file in the project is.
 */
package com.intellij.javascript.nodejs.packageJson.notification;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class EnablePackageJsonMismatchedDependenciesNotificationAction extends DumbAwareAction {

  /**
   * Localized action text, resolved lazily and passed to the superclass constructor; it is
   * package-private, so other classes in this package can reuse it.
   */
  @NotNull
  static final Supplier<@NlsActions.ActionText String> ACTION_NAME =
    JavaScriptBundle.messagePointer("enable.notifications.about.installing.dependencies.from.package.json");

  public EnablePackageJsonMismatchedDependenciesNotificationAction() {
    super(ACTION_NAME);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    // Without an open project there is no notifier to update, so the action is hidden and
    // disabled.
    e.getPresentation().setEnabledAndVisible(project != null);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    if (project != null) {
      VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
      // The context file decides the scope; in any other context the action enables every
      // package.json file.
      if (PackageJsonUtil.isPackageJsonFile(file)) {
        PackageJsonUpdateNotifier.getInstance(project).enableNotificationForPackageJson(file);
        showNotification(project, JavaScriptBundle.message("notification.content.notifications.are.enabled.for.current.package.json"));
      }
      else {
        PackageJsonUpdateNotifier.getInstance(project).enableNotificationForAllPackageJsonFiles();
        showNotification(project, JavaScriptBundle.message("notification.content.notifications.are.enabled.for.all.package.json.files"));
      }
    }
  }

  private static void showNotification(@NotNull Project project, @NlsContexts.NotificationContent @NotNull String message) {
    PackageJsonUpdateNotifier.getNotificationGroup().createNotification(message, NotificationType.INFORMATION).notify(project);
  }
}
