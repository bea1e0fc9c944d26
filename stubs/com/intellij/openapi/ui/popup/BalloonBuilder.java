// Stand-in for the IDE platform's BalloonBuilder: only what this project calls.
package com.intellij.openapi.ui.popup;

public interface BalloonBuilder {
  default Balloon createBalloon() {
    return new Balloon() {
    };
  }
}
