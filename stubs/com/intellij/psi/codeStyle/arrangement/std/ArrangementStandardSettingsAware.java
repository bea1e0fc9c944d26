// Stand-in for the IDE platform's ArrangementStandardSettingsAware: only what this project calls.
package com.intellij.psi.codeStyle.arrangement.std;

import com.intellij.psi.codeStyle.arrangement.match.ArrangementEntryMatcher;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementMatchCondition;

import javax.swing.Icon;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public interface ArrangementStandardSettingsAware {
  StdArrangementSettings getDefaultSettings();

  List<CompositeArrangementSettingsToken> getSupportedGroupingTokens();

  List<CompositeArrangementSettingsToken> getSupportedMatchingTokens();

  boolean isEnabled(ArrangementSettingsToken token, ArrangementMatchCondition current);

  ArrangementEntryMatcher buildMatcher(ArrangementMatchCondition condition) throws IllegalArgumentException;

  Collection<Set<ArrangementSettingsToken>> getMutexes();

  default Collection<ArrangementTabInfo> getArrangementTabInfos() {
    return Collections.emptyList();
  }

  /** A tab of the arrangement settings: its icon, title and the language it is for. */
  final class ArrangementTabInfo {
    public final Icon icon;
    public final String title;
    public final String languageId;

    public ArrangementTabInfo(Icon icon, String title, String languageId) {
      this.icon = icon;
      this.title = title;
      this.languageId = languageId;
    }
  }
}
