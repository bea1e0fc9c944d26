package com.intellij.database;

/**
 * Carries requests and their results between owners and producers.
 */
public final class DataBus {
  private DataBus() {
  }

  /**
   * The side of a bus that takes results.
   */
  public interface Consuming {
  }
}
