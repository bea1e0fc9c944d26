// Stand-in for the IDE platform's GeneralSettings: only what this project calls.
package com.intellij.ide;

public class GeneralSettings {
  public enum ProcessCloseConfirmation { ASK, TERMINATE, DISCONNECT }
}
