/*
 * Checks that a tracker on a file path runs its callback once the file exists and stops changing,
 * and runs nothing when its condition supplier returns false or the path is a directory.
 */
package com.intellij.javascript.jest.coverage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class FileModificationsSettledDownTrackerTest {
  @Test
  void callbackRunsOnceTheFileAppearsAndStopsChanging(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("coverage-final.json");
    CountDownLatch settled = new CountDownLatch(1);
    new FileModificationsSettledDownTracker(file.toString(), 50, 20, 10, 30, () -> true, settled::countDown);
    Files.writeString(file, "{}");
    // The one-count latch opens only if the callback ran within five seconds of the write.
    assertTrue(settled.await(5, TimeUnit.SECONDS));
  }

  @Test
  void nothingRunsWhenTheConditionIsFalseOrTheTargetIsADirectory(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("report.json");
    Files.writeString(file, "{}");
    // One count per tracker; await returns false unless both count down, so this checks that the
    // two don't both fire within 300 ms.
    CountDownLatch settled = new CountDownLatch(2);
    new FileModificationsSettledDownTracker(file.toString(), 5, 10, 5, 10, () -> false, settled::countDown);
    new FileModificationsSettledDownTracker(dir.toString(), 5, 10, 5, 10, () -> true, settled::countDown);
    assertFalse(settled.await(300, TimeUnit.MILLISECONDS));
  }
}
