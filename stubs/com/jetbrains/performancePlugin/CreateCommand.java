// Stand-in for the performance testing plug-in's CreateCommand: only what this project calls.
package com.jetbrains.performancePlugin;

import com.intellij.openapi.ui.playback.commands.AbstractCommand;

@FunctionalInterface
public interface CreateCommand {
  AbstractCommand create(String text, int line);
}
