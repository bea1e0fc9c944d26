// Stand-in for the IDE platform's CustomValidationRule: only what this project calls.
package com.intellij.internal.statistic.eventLog.validator.rules.impl;

import com.intellij.internal.statistic.eventLog.validator.ValidationResultType;
import com.intellij.internal.statistic.eventLog.validator.rules.EventContext;

public abstract class CustomValidationRule {
  public static final String THIRD_PARTY_VALUE = "third.party";

  public abstract boolean acceptRuleId(String ruleId);

  protected abstract ValidationResultType doValidate(String data, EventContext context);

  /** A value that a third-party plug-in's data was already replaced by. */
  protected static boolean isThirdPartyValue(String data) {
    return THIRD_PARTY_VALUE.equals(data);
  }

  public final ValidationResultType validate(String data, EventContext context) {
    return doValidate(data, context);
  }
}
