package com.intellij.database.run.session;

import com.intellij.database.DataBus;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** A run of statements on a target (a data source, a persistence unit...) whose results come back on a bus. */
public interface Session<T> {
  /**
   * The key under which a data context gives the session, as BaseLogView answers it.
   */
  DataKey<Session<?>> SESSION_KEY = DataKey.create("DATABASE_RUN_SESSION");

  Project getProject();

  T getTarget();

  /**
   * The bus the session's results come back on.
   */
  @NotNull DataBus.Consuming getMessageBus();

  /** True when none of the session's requests is running. */
  boolean isIdle();
}
