package com.intellij.database.model.families;

/** A modifiable family of children found by name and kept apart by object id. */
public interface ModNamingIdentifyingFamily<E> extends NamingIdentifyingFamily<E>, ModNamingFamily<E> {
  /** The child with that object id, given that name; made when there is none. Either way it is synchronized. */
  E renew(long objectId, String name);
}
