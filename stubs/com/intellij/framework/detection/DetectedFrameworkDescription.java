// Stand-in for the IDE platform's DetectedFrameworkDescription: only what this project calls.
package com.intellij.framework.detection;

public abstract class DetectedFrameworkDescription {
}
