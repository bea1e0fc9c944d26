/*
 * Checks that the debug action posts exactly one notification to the shared index download log,
 * naming the JDK that is the project SDK. The stub project keeps user data in a map and serves
 * only the suggestion service. The test registers the JDK, sets it as the project SDK and clears
 * the log. It then fires the action with a data context that answers only the project key.
 */
package com.intellij.indexing.shared.download

import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.JavaSdk
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SharedIndexDownloadNotificationsDebugActionTest {
  private val project = object : Project {
    private val data = HashMap<Key<*>, Any?>()
    private val suggestions = SharedIndexSuggestionService(this)

    @Suppress("UNCHECKED_CAST")
    override fun <T> getUserData(key: Key<T>): T? = data[key] as T?
    override fun <T> putUserData(key: Key<T>, value: T?) { data[key] = value }
    // Only the suggestion service is served; a request for any other service class gets null.
    override fun <T> getService(serviceClass: Class<T>): T? =
      if (serviceClass == SharedIndexSuggestionService::class.java) serviceClass.cast(suggestions) else null
  }

  @Test
  fun `the debug action tells of a fake download of the project JDK's index`() {
    val jdk = object : Sdk {
      override fun getName() = "debug-jdk-21"
      override fun getSdkType() = JavaSdk.getInstance()
      override fun getHomePath() = "/nonexistent/jdk-21"
      override fun getHomeDirectory(): VirtualFile? = null
      override fun getVersionString() = "21"
    }
    ProjectJdkTable.getInstance().addJdk(jdk)
    ProjectRootManager.getInstance(project).projectSdk = jdk
    // The group's notified list holds what was posted to it, so clearing it first lets the count
    // below see only the action's notification.
    val log = NotificationGroupManager.getInstance().getNotificationGroup("Download Shared Index Log").notified
    log.clear()

    SharedIndexDownloadNotificationsDebugAction().actionPerformed(
      AnActionEvent(DataContext { if (it == CommonDataKeys.PROJECT.name) project else null }, Presentation()))

    assertEquals(1, log.size)
    // Only the prefix is compared because the size and time in parentheses are not fixed; the
    // content is passed as the failure message.
    assertTrue(log[0].content.startsWith("Downloaded shared indexes for JDK debug-jdk-21 ("), log[0].content)
  }
}
