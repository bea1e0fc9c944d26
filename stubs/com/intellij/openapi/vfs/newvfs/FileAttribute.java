// Stand-in for the IDE platform's FileAttribute: only what this project calls.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/** A named value kept for files; here in memory, for the files of this run. */
public class FileAttribute {
  private final String myId;
  private final Map<VirtualFile, byte[]> myValues = new WeakHashMap<>();

  public FileAttribute(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  /** The stored value, or null when the file has none. */
  public DataInputStream readAttribute(VirtualFile file) {
    byte[] bytes;
    synchronized (myValues) {
      bytes = myValues.get(file);
    }
    return bytes == null ? null : new DataInputStream(new ByteArrayInputStream(bytes));
  }

  /** What is written is stored when the stream is closed. */
  public DataOutputStream writeAttribute(VirtualFile file) {
    ByteArrayOutputStream out = new ByteArrayOutputStream() {
      @Override
      public void close() {
        synchronized (myValues) {
          myValues.put(file, toByteArray());
        }
      }
    };
    return new DataOutputStream(out);
  }
}
