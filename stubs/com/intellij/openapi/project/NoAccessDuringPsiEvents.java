// Stand-in for the IDE platform's NoAccessDuringPsiEvents: no PSI events are dispatched here.
package com.intellij.openapi.project;

public final class NoAccessDuringPsiEvents {
  private NoAccessDuringPsiEvents() {
  }

  public static boolean isInsideEventProcessing() {
    return false;
  }
}
