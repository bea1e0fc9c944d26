package com.intellij.database.run.session;

import com.intellij.database.DataBus;
import com.intellij.database.datagrid.DataAuditors;
import com.intellij.database.datagrid.DataProducer;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.openapi.Disposable;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/** Tells whether a session has requests running. */
public interface StateWatcher {
  boolean isIdle();

  /** Counts the requests of the session that were submitted and not yet finished, from the project's root auditors. */
  class SessionWatcher implements StateWatcher {
    /**
     * Requests owned by the session that were submitted and not yet finished.
     */
    private final AtomicInteger myRunning = new AtomicInteger();

    public <S extends Session<?> & Disposable> SessionWatcher(@NotNull S session) {
      // The session is the parent disposable, so the auditor is removed when the session is
      // disposed.
      DataBus.addRootAuditor(session.getProject(), new DataAuditors.Adapter() {
        @Override
        public void jobSubmitted(@NotNull DataRequest request, @NotNull DataProducer producer) {
          // Identity comparison: only requests owned by this very session object are counted.
          if (request.owner == session) myRunning.incrementAndGet();
        }

        @Override
        public void jobFinished(@NotNull DataRequest request, @NotNull DataProducer producer) {
          if (request.owner == session) myRunning.decrementAndGet();
        }
      }, session);
    }

    @Override
    public boolean isIdle() {
      // Uses <= 0 rather than == 0, so a count driven below zero by a finish without its submit
      // still reads as idle.
      return myRunning.get() <= 0;
    }
  }
}
