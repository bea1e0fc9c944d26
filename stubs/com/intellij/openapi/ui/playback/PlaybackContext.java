// Stand-in for the IDE platform's PlaybackContext: only what this project calls.
package com.intellij.openapi.ui.playback;

import com.intellij.openapi.project.Project;

public interface PlaybackContext {
  Project getProject();
}
