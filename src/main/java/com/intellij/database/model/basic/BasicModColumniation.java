package com.intellij.database.model.basic;

import java.util.Arrays;
import java.util.List;

public interface BasicModColumniation extends BasicColumniation, BasicModElement {
  void setColNames(List<String> colNames);
  default void setColNames(String... values) { setColNames(Arrays.asList(values)); }
}
