// Stand-in for the IDE platform's GotoClassModel2: only what this project calls.
package com.intellij.ide.util.gotoByName;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.GotoClassContributor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GotoClassModel2 {
  /** The qualified name separators of the class contributors, each once. */
  public static String[] getSeparatorsFromContributors(List<ChooseByNameContributor> contributors) {
    Set<String> separators = new LinkedHashSet<>();
    for (ChooseByNameContributor contributor : contributors) {
      if (contributor instanceof GotoClassContributor classContributor) {
        String separator = classContributor.getQualifiedNameSeparator();
        if (separator != null) separators.add(separator);
      }
    }
    return separators.toArray(new String[0]);
  }
}
