// Stand-in for the IDE platform's PtyCommandLineOptions: only what this project calls.
package com.intellij.execution.process;

public record PtyCommandLineOptions(boolean consoleMode, boolean useCygwinLaunch, int initialColumns) {
  public static final PtyCommandLineOptions DEFAULT = new PtyCommandLineOptions(true, false, -1);

  public Builder builder() {
    return new Builder(this);
  }

  public static final class Builder {
    private boolean myConsoleMode;
    private boolean myUseCygwinLaunch;
    private int myInitialColumns;

    private Builder(PtyCommandLineOptions options) {
      myConsoleMode = options.consoleMode;
      myUseCygwinLaunch = options.useCygwinLaunch;
      myInitialColumns = options.initialColumns;
    }

    public Builder consoleMode(boolean consoleMode) {
      myConsoleMode = consoleMode;
      return this;
    }

    public Builder useCygwinLaunch(boolean useCygwinLaunch) {
      myUseCygwinLaunch = useCygwinLaunch;
      return this;
    }

    public Builder initialColumns(int initialColumns) {
      myInitialColumns = initialColumns;
      return this;
    }

    public PtyCommandLineOptions build() {
      return new PtyCommandLineOptions(myConsoleMode, myUseCygwinLaunch, myInitialColumns);
    }
  }
}
