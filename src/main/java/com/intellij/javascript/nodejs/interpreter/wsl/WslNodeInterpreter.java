package com.intellij.javascript.nodejs.interpreter.wsl;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

/**
 * A Node.js interpreter inside a Windows Subsystem for Linux distribution.
 */
public abstract class WslNodeInterpreter implements NodeJsInterpreter {
}
