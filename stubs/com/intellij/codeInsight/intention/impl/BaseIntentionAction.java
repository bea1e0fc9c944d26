// Stand-in for the IDE platform's BaseIntentionAction: only what this project calls.
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.intention.IntentionAction;

public abstract class BaseIntentionAction implements IntentionAction {
}
