/*
 * Set of table keys that also records which member is the primary key. Each overridden removal
 * method calls updatePk afterwards, which drops the recorded primary key once the set no longer
 * contains it.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.util.containers.ArrayListSet;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeKeysSet extends ArrayListSet<DeTableKey> {
  private DeTableKey myPrimaryKey;

  @Override
  public boolean remove(Object o) {
    boolean res = super.remove(o);
    updatePk();
    return res;
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    boolean res = super.removeAll(c);
    updatePk();
    return res;
  }

  @Override
  public boolean retainAll(Collection<?> c) {
    boolean res = super.retainAll(c);
    updatePk();
    return res;
  }

  @Override
  public void clear() {
    super.clear();
    updatePk();
  }

  public void setKeys(@NotNull Collection<DeTableKey> keys) {
    // super.clear() bypasses the overridden clear, so the primary key survives when keys still
    // contains it and is dropped afterwards only if it is absent.
    super.clear();
    addAll(keys);
    updatePk();
  }

  public void setPrimaryKey(@Nullable DeTableKey pk) {
    // Adds the key to the set when given; null just clears the recorded primary key without
    // removing anything.
    if (pk != null) add(pk);
    myPrimaryKey = pk;
  }

  @Nullable
  public DeTableKey getPrimaryKey() {
    return myPrimaryKey;
  }

  private void updatePk() {
    if (myPrimaryKey != null && !contains(myPrimaryKey)) {
      myPrimaryKey = null;
    }
  }
}
