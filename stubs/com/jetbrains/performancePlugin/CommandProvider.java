// Stand-in for the performance testing plug-in's CommandProvider: only what this project calls.
package com.jetbrains.performancePlugin;

import java.util.Map;

public interface CommandProvider {
  /** Script commands by their name, such as "%checkSharedIndices". */
  Map<String, CreateCommand> getCommands();
}
