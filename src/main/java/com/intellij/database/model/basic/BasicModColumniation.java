package com.intellij.database.model.basic;

import java.util.List;

public interface BasicModColumniation extends BasicColumniation, BasicModElement {
  void setColNames(List<String> colNames);
}
