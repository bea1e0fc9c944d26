// Stand-in for the IDE platform's ExpectedParameter: only what this project calls.
package com.intellij.lang.jvm.actions;

import java.util.Collection;

public interface ExpectedParameter {
  Collection<String> getSemanticNames();
}
