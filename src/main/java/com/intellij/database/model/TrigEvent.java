package com.intellij.database.model;

/** An event a trigger fires on; {@link #code} is the character a model stores. */
public enum TrigEvent {
  INSERT('I'),
  UPDATE('U'),
  DELETE('D'),
  TRUNCATE('T');

  /**
   * The code is what a model stores, so changing one changes what stored events mean.
   */
  public final char code;

  TrigEvent(char code) {
    this.code = code;
  }
}
