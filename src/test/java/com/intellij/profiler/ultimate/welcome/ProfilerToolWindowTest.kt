/*
 * Tests that `createToolWindowContent` adds one tab named "Home" that cannot be closed and is
 * selected, holding a `WelcomeScreenPanel`. It also checks that the tool window is registered with
 * the project's `ProfilerToolWindowManager`.
 */
package com.intellij.profiler.ultimate.welcome

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.profiler.ProfilerToolWindowManager
import com.intellij.ui.content.ContentManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ProfilerToolWindowTest {
  @Test
  fun `the tool window opens on a welcome tab that stays`() {
    val project = object : Project {}
    val contents = ContentManager()
    // A minimal tool window that only hands out the content manager under test.
    val toolWindow = object : ToolWindow {
      override fun getContentManager() = contents
    }
    ProfilerToolWindow().createToolWindowContent(project, toolWindow)

    val tab = contents.contents.single()
    assertEquals("Home", tab.displayName)
    assertFalse(tab.isCloseable)
    assertSame(tab, contents.selectedContent)
    assertTrue(tab.component is WelcomeScreenPanel)
    assertSame(toolWindow, ProfilerToolWindowManager.getInstance(project).toolWindow)
  }
}
