package com.intellij.database.dbimport;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.concurrent.atomic.DoubleAdder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows how an import run goes: the rows written so far and the speed.
 */
public abstract class ImportIndicatorUpdater {
  protected final ProgressIndicator myIndicator;
  protected final DoubleAdder myAdder;
  protected final ImportInfo myInfo;
  /** The amount written by the last update. */
  protected double myCurrentSize;

  protected ImportIndicatorUpdater(@NotNull ProgressIndicator indicator, @NotNull DoubleAdder adder, @NotNull ImportInfo info) {
    myIndicator = indicator;
    myAdder = adder;
    myInfo = info;
  }

  /** The speed after timeSpend seconds, or null when there is none to show. */
  @Nullable
  public abstract String calculateSpeed(long timeSpend);

  /** Takes the amount written so far and shows it with the speed, timeSpend seconds after the start. */
  public void update(long timeSpend) {
    // Read before calculateSpeed, so a subclass works out the speed from this update's total and
    // not the last one's.
    myCurrentSize = myAdder.sum();
    // No speed is worked out at zero or negative time, since a rate over no time has no meaning.
    String speed = timeSpend <= 0 ? null : calculateSpeed(timeSpend);
    myIndicator.setText2(speed);
  }
}
