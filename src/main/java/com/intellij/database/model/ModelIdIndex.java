package com.intellij.database.model;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/** The elements of a database found by their object id. */
public class ModelIdIndex {
  private final Map<Long, BasicElement> myElements = new HashMap<>();

  public @Nullable BasicElement get(long objectId) {
    return myElements.get(objectId);
  }

  public void put(long objectId, @NotNull BasicElement element) {
    // An id already in use is taken over by the new element.
    myElements.put(objectId, element);
  }

  public void remove(long objectId, @NotNull BasicElement element) {
    // Removes the entry only while the id still maps to this element, so unregistering an old
    // element leaves one that replaced it.
    myElements.remove(objectId, element);
  }

  public void registerIdentifiedElement(long objectId, @NotNull BasicElement element) {
    put(objectId, element);
  }

  public void unregisterIdentifiedElement(long objectId, @NotNull BasicElement element) {
    remove(objectId, element);
  }

  public void clear() {
    myElements.clear();
  }

  /** An element that keeps an id index of the elements beneath it. */
  public interface Provider {
    @NotNull ModelIdIndex getIndex();
  }
}
