/*
 * Models a named query element whose parameters are derived by JpaUtil from this query element.
 */
package com.intellij.jpa.model.xml.impl.mapping;

import com.intellij.jam.model.common.BaseImpl;
import com.intellij.javaee.model.xml.persistence.mapping.NamedQuery;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.persistence.model.PersistenceQueryParam;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class NamedQueryImpl extends BaseImpl implements NamedQuery {
  @NotNull
  public List<? extends PersistenceQueryParam> getQueryParams() {
    return JpaUtil.getQueryParams(this);
  }
}
