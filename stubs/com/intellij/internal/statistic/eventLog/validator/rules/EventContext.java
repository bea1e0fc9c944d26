// Stand-in for the IDE platform's EventContext: only what this project calls.
package com.intellij.internal.statistic.eventLog.validator.rules;

public interface EventContext {
}
