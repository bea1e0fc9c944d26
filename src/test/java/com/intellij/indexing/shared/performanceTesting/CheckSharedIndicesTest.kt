package com.intellij.indexing.shared.performanceTesting

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.util.indexing.ID
import com.jetbrains.performancePlugin.utils.ActionCallbackProfilerStopper
import com.jetbrains.performancePlugin.utils.errors.ToDirectoryWritingErrorCollector
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class CheckSharedIndicesTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the script command runs the check and fails it where no shared index is attached`() {
    System.setProperty("check.shared.indices.command.failure.diagnostic.directory", dir.toString())
    val command = IntelliJCommandProvider().commands.getValue("%checkSharedIndices").create("%checkSharedIndices", 1)
    val project = object : Project {}
    val callback = ActionCallbackProfilerStopper()
    CheckSharedIndicesRunnable(command as CheckSharedIndices, project, callback).run()
    assertTrue(callback.isRejected)
    command.execute(object : PlaybackContext {
      override fun getProject() = project
    })
  }

  @Test
  fun `a file under two content hashes is reported once per clash`() {
    val errors = ToDirectoryWritingErrorCollector("errors", dir, 100)
    val fileToHash = HashMap<Int, Long>()
    val index = ID.create<Any, Any>("test.check.stubs")
    DuplicateHashIdChecker(fileToHash, 7, errors, index).perform(1, null)
    DuplicateHashIdChecker(fileToHash, 7, errors, index).perform(1, null)
    assertEquals(0, errors.numberOfErrors)
    DuplicateHashIdChecker(fileToHash, 9, errors, index).perform(1, null)
    assertEquals(1, errors.numberOfErrors)
    assertTrue(Files.readString(dir.resolve("errors-1.txt")).contains("Duplicated file id=1 for hashes 7 and 9 of index test.check.stubs"))

    repeat(100) { DuplicateHashIdChecker(fileToHash, it.toLong() + 10, errors, index).perform(2, null) }
    assertThrows(AssertionError::class.java) { DuplicateHashIdChecker(fileToHash, 1000, errors, index).perform(2, null) }
  }
}
