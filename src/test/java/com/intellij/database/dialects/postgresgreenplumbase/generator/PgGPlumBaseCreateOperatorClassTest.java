/*
 * Tests the create producer for operator classes on model elements faked by proxies. element turns
 * name/value pairs into a property map that getters read. A default interface method runs only
 * when no value is set for its property, and a null answer becomes false for boolean getters and
 * an empty list for List getters, so the producer can ask for unset properties. operatorClass
 * starts from a btree class int4_abs_ops on int4 in schema public, owned by Ann, and appends the
 * pairs of each test. Both tests run produce and then produceOwnerIfAny and compare the statements
 * collected in the context.
 */
package com.intellij.database.dialects.postgresgreenplumbase.generator;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.generator.ScriptingContext;
import com.intellij.database.dialects.postgresgreenplumbase.generator.producers.PgGPlumBaseCreateOperatorClass;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorClass;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorFamily;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.properties.DataTypeFactory;
import com.intellij.database.script.generator.ScriptingOptionStatic;
import com.intellij.database.script.generator.ScriptingOptions;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PgGPlumBaseCreateOperatorClassTest {
  @SuppressWarnings("unchecked")
  private static <T> T element(Class<T> type, Object... pairs) {
    Map<String, Object> props = new HashMap<>();
    // Pairs alternate between key and value; a later pair with the same key replaces an earlier
    // one.
    for (int i = 0; i < pairs.length; i += 2) props.put((String)pairs[i], pairs[i + 1]);
    return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
      String name = m.getName();
      if (name.equals("hashCode")) return System.identityHashCode(proxy);
      if (name.equals("equals")) return proxy == args[0];
      // isDefaultClass reads DefaultClass and getAmOps reads AmOps.
      String key = name.startsWith("is") ? name.substring(2) : name.substring(3);
      // A value given in the pairs wins over an interface default, which lets a test pin a
      // property that a default would otherwise compute.
      if (m.isDefault() && !props.containsKey(key)) return InvocationHandler.invokeDefault(proxy, m, args);
      Object value = props.get(key);
      if (value == null && m.getReturnType() == boolean.class) return false;
      if (value == null && m.getReturnType() == List.class) return List.of();
      return value;
    });
  }

  /**
   * Schema parent shared by classes and families, so their qualified names start with public.
   */
  private static final BasicModSchema PUBLIC = element(BasicModSchema.class, "Name", "public", "Kind", ObjectKind.SCHEMA);

  private static PgGPlumBaseOperatorClass operatorClass(Object... more) {
    // KeyType UNKNOWN stands for no storage type, so the base class writes no storage clause.
    Object[] base = {"Name", "int4_abs_ops", "Kind", ObjectKind.OPERATOR_CLASS, "Parent", PUBLIC, "InType", DataTypeFactory.of("int4"),
      "KeyType", DataType.UNKNOWN, "AccessMethodName", "btree", "Owner", "Ann"};
    // Appends the extra pairs after the base ones, so they override; the second test replaces
    // KeyType with int8 this way.
    Object[] all = java.util.Arrays.copyOf(base, base.length + more.length);
    System.arraycopy(more, 0, all, base.length, more.length);
    return element(PgGPlumBaseOperatorClass.class, all);
  }

  @Test
  void operatorClassIsCreatedWithItsOperatorsFunctionsCommentAndOwner() {
    PgGPlumBaseOperatorFamily family = element(PgGPlumBaseOperatorFamily.class, "Name", "abs_ops", "Kind", ObjectKind.OPERATOR_FAMILY, "Parent", PUBLIC);
    // DefaultClass true adds "default", a family named abs_ops, unlike the class, adds a family
    // clause, and each PgAmOp becomes "operator <strategy> <name>(<left>, <right>)".
    PgGPlumBaseOperatorClass opClass = operatorClass("DefaultClass", true, "OperatorFamily", family, "Comment", "by absolute value",
      "AmOps", List.of(new PgAmOp(1, "<", "int4", "int4", null), new PgAmOp(3, "=", "int4", "int4", null)),
      "AmProcs", List.of(new PgAmProc(1, "abs_cmp", List.of("int4", "int4"))));
    ScriptingContext context = new ScriptingContext(Dbms.POSTGRES, new ScriptingOptions());
    PgGPlumBaseCreateOperatorClass producer = new PgGPlumBaseCreateOperatorClass(context, opClass);
    producer.produce();
    producer.produceOwnerIfAny();
    // The comment and owner statements follow the create statement. Ann is quoted, since
    // PostgreSQL folds an unquoted name with a capital to lower case.
    assertEquals(List.of("create operator class public.int4_abs_ops default for type int4 using btree family abs_ops as\n" +
                         "  operator 1 <(int4, int4),\n" +
                         "  operator 3 =(int4, int4),\n" +
                         "  function 1 abs_cmp(int4, int4)",
                         "comment on operator class public.int4_abs_ops using btree is 'by absolute value'",
                         "alter operator class public.int4_abs_ops using btree owner to \"Ann\""), context.getStatements());
  }

  @Test
  void familyOfTheClassNameAndUnknownStorageAreLeftImplicit() {
    // The family has the class's own name, so the family clause is expected to be left out.
    PgGPlumBaseOperatorFamily family = element(PgGPlumBaseOperatorFamily.class, "Name", "int4_abs_ops", "Kind", ObjectKind.OPERATOR_FAMILY, "Parent", PUBLIC);
    // IGNORE_OWNER makes produceOwnerIfAny add nothing.
    ScriptingContext context = new ScriptingContext(Dbms.POSTGRES, new ScriptingOptions().set(ScriptingOptionStatic.IGNORE_OWNER, true));
    // KeyType int8 yields "as storage int8", and the fifth PgAmOp value float_ops yields "for
    // order by float_ops".
    PgGPlumBaseCreateOperatorClass producer = new PgGPlumBaseCreateOperatorClass(context, operatorClass(
      "OperatorFamily", family, "KeyType", DataTypeFactory.of("int8"), "AmOps", List.of(new PgAmOp(1, "<->", "point", "point", "float_ops"))));
    producer.produce();
    producer.produceOwnerIfAny();
    // DefaultClass is unset and answers false, so there is no "default"; Comment is unset, so
    // there is no comment statement.
    assertEquals(List.of("create operator class public.int4_abs_ops for type int4 using btree as storage int8\n" +
                         "  operator 1 <->(point, point) for order by float_ops"), context.getStatements());
  }
}
