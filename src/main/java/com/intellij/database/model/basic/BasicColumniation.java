package com.intellij.database.model.basic;

import java.util.List;

public interface BasicColumniation extends BasicElement {
  List<String> getColNames();
}
