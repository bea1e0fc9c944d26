package com.intellij.javascript.nodejs.debug;

/**
 * A run state that builds and starts the Node.js command line itself.
 */
public interface NodeCommandLineOwner {
}
