/*
 * Models a named native query element whose parameter list is always empty, regardless of the
 * query text.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.javaee.model.xml.persistence.mapping.NamedNativeQuery;
import com.intellij.persistence.model.PersistenceQueryParam;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class NamedNativeQueryImpl extends BaseImpl implements NamedNativeQuery {
  @NotNull
  public List<? extends PersistenceQueryParam> getQueryParams() {
    return Collections.emptyList();
  }
}
