// Stand-in for the IDE platform's IOUtil: only what this project calls.
package com.intellij.util.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IOUtil {
  private IOUtil() {
  }

  public static void writeStringList(DataOutput out, Collection<String> list) throws IOException {
    out.writeInt(list.size());
    for (String s : list) out.writeUTF(s);
  }

  /**
   * Plain modified UTF-8, so a string over 65535 encoded bytes throws; the platform's own format
   * takes longer strings.
   */
  public static void writeUTF(DataOutput out, String value) throws IOException {
    out.writeUTF(value);
  }

  public static String readUTF(DataInput in) throws IOException {
    return in.readUTF();
  }

  public static List<String> readStringList(DataInput in) throws IOException {
    int size = in.readInt();
    List<String> result = new ArrayList<>(size);
    for (int i = 0; i < size; i++) result.add(in.readUTF());
    return result;
  }
}
