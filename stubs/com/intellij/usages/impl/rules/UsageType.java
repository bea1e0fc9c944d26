// Stand-in for the IDE platform's UsageType: only what this project calls.
package com.intellij.usages.impl.rules;

import java.util.function.Supplier;

public final class UsageType {
  private final Supplier<String> myNameComputable;

  public UsageType(Supplier<String> nameComputable) {
    myNameComputable = nameComputable;
  }

  @Override
  public String toString() {
    return myNameComputable.get();
  }
}
