/*
 * Polls a file path on the application's scheduled executor, first until a regular file appears
 * there and then until its modification time stops changing, and then runs the callback once. The
 * constructor starts the existence phase. Each check is a delayed task that schedules at most one
 * follow-up, so only one check is pending at a time. When the existence phase finds a file, it
 * stores the file's timestamp in myLastModified and hands over to the modification phase, which
 * compares each new timestamp with the stored one. Either phase gives up after its configured
 * number of checks. Every task first reads the stop flag and the validity condition, so a stop()
 * call or a false condition ends the chain without the callback.
 */
package com.intellij.javascript.jest.coverage;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jetbrains.annotations.NotNull;

final class FileModificationsSettledDownTracker {
  private static final Logger LOG = Logger.getInstance(FileModificationsSettledDownTracker.class);

  private final String myFilePath;
  private final int myFileExistenceChecks;
  private final int myFileExistenceCheckIntervalMillis;
  private final int myFileModificationChecks;
  private final int myFileModificationCheckIntervalMillis;
  private final BooleanSupplier myValidCondition;

  private final Runnable myFileModificationsSettledDownCallback;

  /**
   * Timestamp seen by the previous check. It is volatile because successive scheduled tasks may
   * run on different pooled threads, and each task must see the value written by the one before
   * it.
   */
  private volatile long myLastModified;
  /**
   * Set by stop() from any thread and read at the start of each scheduled task, so a stop takes
   * effect at the next pending check.
   */
  private volatile boolean myStopped = false;

  FileModificationsSettledDownTracker(
    @NotNull String filePath,
    int fileExistenceChecks,
    int fileExistenceCheckIntervalMillis,
    int fileModificationChecks,
    int fileModificationCheckIntervalMillis,
    @NotNull BooleanSupplier validCondition,
    @NotNull Runnable fileModificationsSettledDownCallback
  )
  {
    this.myFilePath = filePath;
    this.myFileExistenceChecks = fileExistenceChecks;
    this.myFileExistenceCheckIntervalMillis = fileExistenceCheckIntervalMillis;
    this.myFileModificationChecks = fileModificationChecks;
    this.myFileModificationCheckIntervalMillis = fileModificationCheckIntervalMillis;
    this.myValidCondition = validCondition;
    this.myFileModificationsSettledDownCallback = fileModificationsSettledDownCallback;

    // Starting in the constructor means a check is already scheduled when the object is returned.
    // The first look at the file happens after one existence interval, not at once.
    checkFileExistence(0);
  }

  private void checkFileExistence(int currIteration) {
    // With myFileExistenceChecks set to 3, iterations 0, 1 and 2 each schedule a check, and
    // iteration 3 logs and ends. A value of zero or less schedules no checks at all.
    if (currIteration >= myFileExistenceChecks) {
      // file is never appeared watchdog can be stopped
      LOG.info("Nonexistent " + this.myFilePath + ", done " + myFileExistenceChecks
               + " checks with " + myFileExistenceCheckIntervalMillis + " ms delay");
      return;
    }

    LOG.info("Checking for " + this.myFilePath);
    scheduleOnPooledThread(() -> {
      // The flag and the condition are tested when the task runs, not when it is scheduled, so a
      // stop or invalidation in between still ends the chain silently.
      if (!myStopped && myValidCondition.getAsBoolean()) {
        File file = new File(myFilePath);
        if (file.exists()) {
          if (file.isFile()) {
            // This becomes the baseline, so the callback needs the timestamp to stay unchanged
            // over at least one modification interval after the file is found.
            myLastModified = file.lastModified();
            checkFileModification(0);
          }
          else if (file.isDirectory()) {
            LOG.warn("Excepted file, but got directory: " + this.myFilePath);
          }
        }
        else {
          checkFileExistence(currIteration + 1);
        }
      }
    }, myFileExistenceCheckIntervalMillis);
  }

  private void checkFileModification(int currIteration) {
    if (currIteration >= myFileModificationChecks) {
      LOG.info("Constantly modified " + this.myFilePath + ", done " + myFileModificationChecks
               + " checks with " + myFileModificationCheckIntervalMillis + " ms delay");
      return;
    }

    LOG.info("Checking for no modification " + this.myFilePath);
    scheduleOnPooledThread(() -> {
      if (!myStopped && myValidCondition.getAsBoolean()) {
        File file = new File(myFilePath);
        if (file.isFile()) {
          long lastModified = file.lastModified();
          // The file counts as settled when its timestamp is equal across one interval. For
          // example, a stored 1000 and a read 1000 run the callback; a read 1500 is stored and
          // another check is scheduled.
          if (lastModified == myLastModified) {
            myFileModificationsSettledDownCallback.run();
          }
          else {
            myLastModified = lastModified;
            checkFileModification(currIteration + 1);
          }
        }
        else {
          // A file that was deleted or replaced by a non-file between checks ends tracking with
          // this warning, and the callback is not run.
          LOG.warn("Not a file " + myFilePath);
        }
      }
    }, myFileModificationCheckIntervalMillis);
  }

  public void stop() {
    myStopped = true;
  }

  /**
   * The delay is in milliseconds, and the task runs on the application-wide scheduled executor
   * rather than on the caller's thread.
   */
  private static void scheduleOnPooledThread(@NotNull Runnable runnable, int delay) {
    AppExecutorUtil.getAppScheduledExecutorService().schedule(runnable, delay, TimeUnit.MILLISECONDS);
  }
}
