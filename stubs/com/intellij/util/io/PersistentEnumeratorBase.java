// Stand-in for the IDE platform's PersistentEnumeratorBase: an enumerator kept in memory, ids from 1 in order of arrival.
package com.intellij.util.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Kept in memory here, unlike the platform class, which stores its records in files on disk.
 */
public abstract class PersistentEnumeratorBase<Data> {
  public abstract static class RecordsProcessor {
    public abstract boolean process(int record);
  }

  private final Map<Data, Integer> myIds = new HashMap<>();
  private final List<Data> myValues = new ArrayList<>();

  public synchronized int enumerate(Data value) {
    return myIds.computeIfAbsent(value, v -> {
      myValues.add(v);
      return myValues.size();
    });
  }

  public synchronized Data valueOf(int id) {
    return id > 0 && id <= myValues.size() ? myValues.get(id - 1) : null;
  }

  public synchronized boolean traverseAllRecords(RecordsProcessor processor) {
    for (int id = 1; id <= myValues.size(); id++) {
      if (!processor.process(id)) return false;
    }
    return true;
  }
}
