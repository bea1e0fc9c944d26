// Stand-in for the IDE platform's TextConsoleBuilder: only what this project calls.
package com.intellij.execution.filters;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;

/** Makes a console that shows text, with the filters given. */
public class TextConsoleBuilder {
  private Filter[] myFilters = new Filter[0];

  public void filters(Filter[] filters) {
    myFilters = filters;
  }

  public ConsoleView getConsole() {
    ConsoleView console = new ConsoleViewImpl();
    for (Filter filter : myFilters) console.addMessageFilter(filter);
    return console;
  }
}
