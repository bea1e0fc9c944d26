// Stand-in for the IDE platform's ValidationResultType: only what this project calls.
package com.intellij.internal.statistic.eventLog.validator;

public enum ValidationResultType {
  ACCEPTED, THIRD_PARTY, REJECTED
}
