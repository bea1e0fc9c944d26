package com.intellij.database.dbimport;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.concurrent.atomic.DoubleAdder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractTableInput implements ReaderTask.Input {
  /**
   * Returns indicator updater that reports the current speed in rows per second. If the speed rounds to zero, no speed is reported.
   * @param indicator indicator of progress
   * @param adder count of inserted lines
   * @param info counter of the errors and rows
   * @return speed updater
   */
  @Override
  public @NotNull ImportIndicatorUpdater getIndicatorUpdater(@NotNull final ProgressIndicator indicator, @NotNull DoubleAdder adder,
                                                             @NotNull ImportInfo info) {
    return new ImportIndicatorUpdater(indicator, adder, info) {
      @Override
      public @Nullable String calculateSpeed(long timeSpend) {
        // Speeds that round to 0, such as early in a run, return null so no speed is shown.
        long speed = Math.round(myCurrentSize / timeSpend);
        // Callers must accept a null speed.
        return  speed == 0L ? null : String.format("%s %s/s", speed, ImportUtilCore.pluralizeRows(speed));
      }
    };
  }
}
