/*
 * Checks two pieces of import plumbing. The indicator updater from AbstractTableInput reads a
 * shared DoubleAdder of written rows and reports a speed through setText2. BaseImporterGenerator
 * pulls results from receiveParameters, turns each one into an Importer until it meets POISON, and
 * brackets its work with the error handler's start and stop.
 */
package com.intellij.database.dbimport;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.DoubleAdder;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ImportProgressTest {
  @Test
  void speedIsShownInRowsPerSecond() {
    List<String> shown = new ArrayList<>();
    ProgressIndicator indicator = new ProgressIndicator() {
      @Override
      public void setText2(String text) {
        shown.add(text);
      }
    };
    DoubleAdder written = new DoubleAdder();
    // AbstractTableInput is subclassed empty only to reach getIndicatorUpdater; the updater reads
    // the written counter that the test fills.
    ImportIndicatorUpdater updater = new AbstractTableInput() { }.getIndicatorUpdater(indicator, written, new ImportInfo());
    written.add(250);
    // The updater divides the running total by the argument: 250 / 2 gives "125 rows/s".
    updater.update(2);
    written.add(1);
    // The total is now 251, and 251 / 251 = 1 is shown in the singular as "1 row/s".
    updater.update(251);
    // a speed that rounds to 0 is not shown
    updater.update(1000);
    // The last entry is null because 251 / 1000 is about 0.25, which rounds to 0.
    assertEquals(java.util.Arrays.asList("125 rows/s", "1 row/s", null), shown);
  }

  @Test
  void generatorPreparesBatchesUntilThePoison() {
    ImportInfo info = new ImportInfo();
    List<String> events = new ArrayList<>();
    ImportErrorHandler handler = new ImportErrorHandler() {
      @Override
      public void start() {
        events.add("start");
      }

      @Override
      public void stop() {
        events.add("stop");
      }
    };
    // The batch is never run here, so "write" never reaches events.
    ReaderTask.Importer batch = () -> events.add("write");
    // The first result checks that it gets the generator's own ImportInfo, then yields the batch;
    // POISON comes next.
    Deque<ReaderTask.Result> results = new ArrayDeque<>(List.of(i -> {
      assertSame(info, i);
      return batch;
    }, ReaderTask.Result.POISON));
    // receiveParameters is overridden to poll the queue, so the results come out in queue order.
    BaseImporterGenerator generator = new BaseImporterGenerator(info, handler) {
      @Override
      ReaderTask.@NotNull Result receiveParameters() {
        return results.poll();
      }
    };
    generator.start();
    // The first result becomes the batch, and POISON makes the second generate return null.
    assertSame(batch, generator.generate());
    assertNull(generator.generate());
    generator.stop();
    // start and stop reach the handler exactly once each, and no write appears.
    assertEquals(List.of("start", "stop"), events);
  }
}
