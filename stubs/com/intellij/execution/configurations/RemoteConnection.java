// Stand-in for the IDE platform's RemoteConnection (how a debugger reaches a process): only what this project calls.
package com.intellij.execution.configurations;

public class RemoteConnection {
  private final boolean myUseSockets;
  private final String myHostName;
  private final String myAddress;
  private final boolean myServerMode;

  public RemoteConnection(boolean useSockets, String hostName, String address, boolean serverMode) {
    myUseSockets = useSockets;
    myHostName = hostName;
    myAddress = address;
    myServerMode = serverMode;
  }

  public String getDebuggerHostName() {
    return myHostName;
  }

  public String getAddress() {
    return myAddress;
  }
}
