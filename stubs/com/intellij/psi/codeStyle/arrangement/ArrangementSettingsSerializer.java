// Stand-in for the IDE platform's ArrangementSettingsSerializer: only what this project calls.
package com.intellij.psi.codeStyle.arrangement;

public interface ArrangementSettingsSerializer {
}
