/*
 * Tests MongoJdbcHelper's conversion of document values and its mapping of Java values and driver
 * type names to BSON type names. It also covers how binary data over a size limit is cut while
 * keeping its full length.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.MongoJdbcHelper;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MongoJdbcHelperTest {
  @Test
  void documentValuesAreConvertedAndNamedInBsonTerms() throws Exception {
    MongoJdbcHelper helper = new MongoJdbcHelper();
    Map<String, Object> document = new LinkedHashMap<>();
    document.put("n", 1);
    document.put("tags", List.of("a", "b"));
    document.put("nested", Map.of("x", 2L));
    // The document is a LinkedHashMap, and the result must keep its key order: n, tags, nested.
    Object converted = helper.wrapIfNeeded(new JdbcRemoteObject() { }, document);
    Map<?, ?> map = assertInstanceOf(Map.class, converted);
    assertEquals(List.of("n", "tags", "nested"), List.copyOf(map.keySet()));
    // Once converted, an int maps to the int type, a list to the array type and a nested map to
    // the object type.
    assertEquals(MongoJdbcHelper.INT_TYPE, MongoJdbcHelper.getTypeName(map.get("n")));
    assertEquals(MongoJdbcHelper.ARRAY_TYPE, MongoJdbcHelper.getTypeName(map.get("tags")));
    assertEquals(MongoJdbcHelper.OBJECT_TYPE, MongoJdbcHelper.getTypeName(map.get("nested")));
  }

  @Test
  void specialDoublesCountAsDecimal() {
    // NaN is reported as the decimal type just like a BigDecimal, while a finite double stays the
    // double type.
    assertEquals(MongoJdbcHelper.DECIMAL_TYPE, MongoJdbcHelper.getTypeName(Double.NaN));
    assertEquals(MongoJdbcHelper.DECIMAL_TYPE, MongoJdbcHelper.getTypeName(new BigDecimal("1.5")));
    assertEquals(MongoJdbcHelper.DOUBLE_TYPE, MongoJdbcHelper.getTypeName(1.5));
    assertEquals(MongoJdbcHelper.NULL_TYPE, MongoJdbcHelper.getTypeName(null));
  }

  @Test
  void binaryOverTheLimitKeepsItsLength() {
    // With a limit of 2 the first two bytes are kept and the length stays at the full 5.
    Object cut = MongoJdbcHelper.MongoBlobInfo.fromData(new byte[]{1, 2, 3, 4, 5}, (byte)0, 2);
    MongoJdbcHelper.MongoBlobInfo info = assertInstanceOf(MongoJdbcHelper.MongoBlobInfo.class, cut);
    assertEquals(5, info.length);
    assertArrayEquals(new byte[]{1, 2}, info.data);
    // A one-byte array with a limit of -1 comes back as a MongoBinaryValue rather than a blob
    // info.
    assertInstanceOf(MongoJdbcHelper.MongoBinaryValue.class, MongoJdbcHelper.MongoBlobInfo.fromData(new byte[]{1}, (byte)0, -1));
  }

  @Test
  void driverTypeNamesBecomeBsonNames() {
    JdbcHelper.Type type = new JdbcHelper.Type("Integer", 10, 2);
    // "Integer" becomes the BSON int name, and the length of 10 and scale of 2 are reset to -1 and
    // 0.
    new MongoJdbcHelper().adjustType(type);
    assertEquals(MongoJdbcHelper.INT_TYPE, type.typeName);
    assertEquals(-1, type.length);
    assertEquals(0, type.scale);
  }
}
