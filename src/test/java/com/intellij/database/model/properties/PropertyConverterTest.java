/*
 * Tests the PropertyConverter encoders and decoders used to store model properties as text and as
 * packed int fields. The round trips export a value, import the text, and expect an equal value
 * back. Other tests pin down the lenient parsing of numbers, flags and enum codes, and show that
 * packed bit fields in one int can be updated independently.
 */
package com.intellij.database.model.properties;

import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.DataType;
import com.intellij.database.model.NameValue;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.TrigEvent;
import org.junit.jupiter.api.Test;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class PropertyConverterTest {
  @Test
  void storedPropertiesReadBackAsWritten() {
    // The values hold a backslash, a newline and an empty string, so export must escape them for
    // the import to give the same list.
    List<NameValue> options = List.of(new NameValue("path", "C:\\dir\nnext"), new NameValue("empty", ""));
    String text = PropertyConverter.T_LIST_OF_NAME_VALUE.exportValue(options);
    assertEquals(options, PropertyConverter.T_LIST_OF_NAME_VALUE.importValue(text));

    // "a\\n" is a literal backslash followed by n, which must not come back as a newline.
    Set<String> strings = Set.of("b", "a\\n");
    assertEquals(strings, PropertyConverter.T_SET_OF_STRING.importValue(PropertyConverter.T_SET_OF_STRING.exportValue(strings)));

    // Length 10 and scale 2 are parsed from the parenthesised arguments, and export rebuilds the
    // same text.
    DataType type = PropertyConverter.T_DATA_TYPE.importValue("numeric(10,2)");
    assertEquals(10, type.getLength());
    assertEquals(2, type.getScale());
    assertEquals("numeric(10,2)", PropertyConverter.T_DATA_TYPE.exportValue(type));

    assertSame(ObjectKind.FOREIGN_KEY, PropertyConverter.T_OBJECT_KIND.importValue(PropertyConverter.T_OBJECT_KIND.exportValue(ObjectKind.FOREIGN_KEY)));
    assertEquals(CascadeRule.set_null, PropertyConverter.T_CASCADE_RULE.importValue(PropertyConverter.T_CASCADE_RULE.exportValue(CascadeRule.set_null)));
    EnumSet<TrigEvent> events = EnumSet.of(TrigEvent.INSERT, TrigEvent.DELETE);
    assertEquals(events, PropertyConverter.T_SET_OF_TRIG_EVENT.importValue(PropertyConverter.T_SET_OF_TRIG_EVENT.exportValue(events)));
  }

  @Test
  void oneEmptyStringIsKeptApartFromNoStrings() {
    // An empty collection exports as null but one empty string exports as "", so importing ""
    // gives [""] and importing null gives [].
    assertNull(PropertyConverter.exportCollectionOfString(List.of()));
    assertEquals("", PropertyConverter.exportCollectionOfString(List.of("")));
    assertEquals(List.of(""), PropertyConverter.importListOfString(""));
    assertEquals(List.of(), PropertyConverter.importListOfString(null));
    assertEquals(List.of("", "x"), PropertyConverter.importListOfString(PropertyConverter.exportCollectionOfString(List.of("", "x"))));
  }

  @Test
  void numbersAndFlagsReadLeniently() {
    // Any non-zero number counts as true like "yes", while "0" and null are false.
    assertTrue(PropertyConverter.importBoolean("yes"));
    assertTrue(PropertyConverter.importBoolean("7"));
    assertFalse(PropertyConverter.importBoolean("0"));
    assertFalse(PropertyConverter.importBoolean(null));
    // "300" does not fit in a byte and reads as 0, not as a wrapped value or an exception.
    assertEquals(0, PropertyConverter.importByte("300"));
    // Items that are not numbers are skipped, so "x" alone gives an empty list; the set import
    // also drops the duplicate 2.
    assertEquals(List.of(1L, 3L), PropertyConverter.importListOfLong("1,x,3"));
    assertEquals(List.of(), PropertyConverter.importListOfLong("x"));
    assertEquals(Set.of(1L, 2L), PropertyConverter.importSetOfLong("2,1,2"));
  }

  @Test
  void enumsReadByTheirCode() {
    // importEnumByCode matches the short code "O" and returns null for an unknown code, whereas
    // importEnum by name throws IllegalArgumentException.
    assertEquals(ArgumentDirection.OUT, PropertyConverter.importEnumByCode(ArgumentDirection.class, "O"));
    assertNull(PropertyConverter.importEnumByCode(CascadeRule.class, "x"));
    assertEquals(ArgumentDirection.INOUT, PropertyConverter.importArgumentDirection(PropertyConverter.export(ArgumentDirection.INOUT)));
    assertThrows(IllegalArgumentException.class, () -> PropertyConverter.importEnum(ColumnKind.class, "no-such"));
  }

  @Test
  void packedFieldsLeaveEachOtherAlone() {
    // A true boolean goes in the field given as (2, 4) and a null enum in the field given as (0,
    // 3), and the two are combined with OR.
    int compact = PropertyConverter.prepareCompact(PropertyConverter.compactBoolean(true), 2, 4)
                  | PropertyConverter.prepareCompact(PropertyConverter.compactNullableEnum(null), 0, 3);
    // applyCompact rewrites only the (0, 3) field, so DELETE reads back while the boolean stays
    // true.
    compact = PropertyConverter.applyCompact(compact, PropertyConverter.compactNullableEnum(TrigEvent.DELETE), 0, 3);
    assertEquals(TrigEvent.DELETE, PropertyConverter.extractNullableEnum(PropertyConverter.extractCompact(compact, 0, 3), TrigEvent.class));
    assertTrue(PropertyConverter.extractBoolean(PropertyConverter.extractCompact(compact, 2, 4)));
    // Setting the enum back to null clears that field, and the boolean is still true.
    compact = PropertyConverter.applyCompact(compact, PropertyConverter.compactNullableEnum(null), 0, 3);
    assertNull(PropertyConverter.extractNullableEnum(PropertyConverter.extractCompact(compact, 0, 3), TrigEvent.class));
    assertTrue(PropertyConverter.extractBoolean(PropertyConverter.extractCompact(compact, 2, 4)));
  }
}
