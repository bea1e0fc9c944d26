// Stand-in for the IDE platform's RemoteState: only what this project calls.
package com.intellij.execution.configurations;

public interface RemoteState extends RunProfileState {
  RemoteConnection getRemoteConnection();
}
