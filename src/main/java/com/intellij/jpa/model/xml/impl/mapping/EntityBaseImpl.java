package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.javaee.model.xml.persistence.mapping.EntityBase;
import com.intellij.persistence.model.helpers.PersistentEntityBaseModelHelper;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;

/**
 * Base for XML entities and mapped superclasses; their model helper is an entity-base helper.
 */
public abstract class EntityBaseImpl extends PersistentObjectImpl implements EntityBase {
  @Override
  protected PersistentObjectModelHelper createHelper() {
    // Each entity gets its own helper, built as an inner instance so that it can reach this
    // object's state.
    return new MyHelper();
  }

  /**
   * An inner, non-static class, so each helper is bound to its enclosing entity; it only adds the
   * entity-base helper type.
   */
  public class MyHelper extends PersistentObjectImpl.MyHelper implements PersistentEntityBaseModelHelper {
  }
}
