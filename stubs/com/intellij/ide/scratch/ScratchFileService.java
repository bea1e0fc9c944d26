// Stand-in for the IDE platform's ScratchFileService: only what this project calls.
package com.intellij.ide.scratch;

public final class ScratchFileService {
  /** What to do when a content file is asked for. */
  public enum Option {existing_only, create_if_missing, create_new_always}

  private ScratchFileService() {
  }
}
