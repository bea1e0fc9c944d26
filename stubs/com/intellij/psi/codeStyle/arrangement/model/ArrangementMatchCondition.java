// Stand-in for the IDE platform's ArrangementMatchCondition: only what this project calls.
package com.intellij.psi.codeStyle.arrangement.model;

public interface ArrangementMatchCondition {
}
