package com.intellij.persistence.model;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.util.xml.GenericValue;

import java.util.List;

/**
 * A named query of a mapping: its name, its text and the parameters the text uses.
 */
public interface PersistenceQuery extends CommonModelElement {
  /**
   * The query's name, which getQuery's text goes by.
   */
  GenericValue<String> getName();

  GenericValue<String> getQuery();

  /**
   * The parameters the text uses, in the :name or ?1 form.
   */
  List<? extends PersistenceQueryParam> getQueryParams();
}
