package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.NameValue;
import com.intellij.database.model.basic.BasicModView;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A view of Hive or a Hive-like engine. */
public interface HiveBaseView extends BasicModView {
  /** The view's tblproperties. */
  @NotNull Map<String, String> getProperties();

  /** Stored as name and value lines, as a list of name-values is. */
  BasicMetaPropertyId<Map<String, String>> PROPERTIES = BasicMetaPropertyId.create("Properties", new BasicMetaType<>(
    Map.class,
    text -> {
      // LinkedHashMap keeps the stored line order, so a read-then-write round trip does not
      // reorder properties. A repeated name keeps its last value.
      Map<String, String> map = new LinkedHashMap<>();
      for (NameValue nv : PropertyConverter.importListOfNameValue(text)) map.put(nv.getName(), nv.getValue());
      return map;
    },
    map -> {
      // Lines are written in the map's iteration order, which for maps read by the function above
      // is the stored order.
      List<NameValue> list = new ArrayList<>();
      map.forEach((k, v) -> list.add(new NameValue(k, v)));
      return PropertyConverter.exportListOfNameValue(list);
    }));
}
