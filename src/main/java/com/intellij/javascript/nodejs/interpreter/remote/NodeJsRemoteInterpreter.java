package com.intellij.javascript.nodejs.interpreter.remote;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

/**
 * A Node.js interpreter on a remote host; its files are not on the local disk.
 */
public abstract class NodeJsRemoteInterpreter implements NodeJsInterpreter {
}
