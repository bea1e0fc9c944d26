// Stand-in for the IDE platform's StdArrangementTokens: only what this project calls.
package com.intellij.psi.codeStyle.arrangement.std;

public final class StdArrangementTokens {
  private StdArrangementTokens() {
  }

  public static final class General {
    public static final ArrangementSettingsToken ORDER = new ArrangementSettingsToken("ORDER");
  }

  public static final class Order {
    public static final ArrangementSettingsToken KEEP = new ArrangementSettingsToken("KEEP");
    public static final ArrangementSettingsToken BY_NAME = new ArrangementSettingsToken("BY_NAME");
  }

  public static final class Regexp {
    public static final ArrangementSettingsToken NAME = new ArrangementSettingsToken("NAME");
  }
}
