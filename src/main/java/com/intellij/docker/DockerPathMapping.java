/*
 * A pair made of a virtual machine path and a local path, with value equality. Both equals and
 * hashCode use the two paths, so mappings with the same paths count as the same in sets and lists.
 */
package com.intellij.docker;

import java.util.Objects;

/** A folder of the virtual machine that runs the engine, and the local folder it shows. */
public final class DockerPathMapping {
  private final String myVirtualMachinePath;
  private final String myLocalPath;

  public DockerPathMapping(String virtualMachinePath, String localPath) {
    myVirtualMachinePath = virtualMachinePath;
    myLocalPath = localPath;
  }

  public String getVirtualMachinePath() {
    return myVirtualMachinePath;
  }

  public String getLocalPath() {
    return myLocalPath;
  }

  @Override
  public boolean equals(Object o) {
    // The pattern match rejects null and other types, and Objects.equals lets two null paths
    // compare equal.
    return o instanceof DockerPathMapping other &&
           Objects.equals(myVirtualMachinePath, other.myVirtualMachinePath) && Objects.equals(myLocalPath, other.myLocalPath);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myVirtualMachinePath, myLocalPath);
  }
}
