// Stand-in for the IDE platform's RemoteProcess: only what this project calls.
package com.intellij.remote;

public abstract class RemoteProcess extends Process {
}
