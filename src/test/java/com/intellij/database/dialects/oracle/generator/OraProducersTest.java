/*
 * Checks the Oracle sequence and materialized view alteration producers against proxy elements
 * read from property maps. Stub create and drop producers write "<verb> <kind code>
 * <schema-qualified name>", so a recreation shows up as a drop and a create line. The sequence
 * test expects a rename in place plus one ALTER; the view tests separate refresh-only changes,
 * which are altered in place, from tablespace, name or query changes, which force a recreate.
 */
package com.intellij.database.dialects.oracle.generator;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.generator.ProducerFactory;
import com.intellij.database.dialects.base.generator.ScriptingContext;
import com.intellij.database.dialects.base.generator.producers.ElementProducer;
import com.intellij.database.dialects.oracle.generator.producers.OraAlterMatView;
import com.intellij.database.dialects.oracle.generator.producers.OraAlterSequence;
import com.intellij.database.dialects.oracle.model.OraMatView;
import com.intellij.database.dialects.oracle.model.OraSequence;
import com.intellij.database.dialects.oracle.model.properties.OraMatViewRefreshMethod;
import com.intellij.database.dialects.oracle.model.properties.OraMatViewRefreshMode;
import com.intellij.database.model.ElementAlteration;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.script.CompositeText;
import com.intellij.database.script.generator.ScriptingOptions;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class OraProducersTest {
  /**
   * Parent for every element, giving the HR. prefix in qualified names.
   */
  private static final BasicModSchema SCHEMA = element(BasicModSchema.class, "Name", "HR", "Kind", ObjectKind.SCHEMA);

  @SuppressWarnings("unchecked")
  private static <T> T element(Class<T> type, Object... pairs) {
    Map<String, Object> props = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) props.put((String)pairs[i], pairs[i + 1]);
    return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
      String name = m.getName();
      if (name.equals("hashCode")) return System.identityHashCode(proxy);
      if (name.equals("equals")) return proxy == args[0];
      String key = name.startsWith("is") ? name.substring(2) : name.substring(3);
      if (m.isDefault() && !props.containsKey(key)) return InvocationHandler.invokeDefault(proxy, m, args);
      Object value = props.get(key);
      // Unset boolean getters yield false, since null cannot unbox to a primitive return.
      return value == null && m.getReturnType() == boolean.class ? false : value;
    });
  }

  /** Producers that write "drop <kind> <name>" and "create <kind> <name>". */
  private static ScriptingContext context() {
    ScriptingContext context = new ScriptingContext(Dbms.ORACLE, new ScriptingOptions());
    context.setProducers(new ProducerFactory() {
      @Override
      public ElementProducer<?> createProducer(@NotNull ScriptingContext c, @NotNull BasicElement e) { return statement(c, e, "create"); }

      @Override
      public ElementProducer<?> dropProducer(@NotNull ScriptingContext c, @NotNull BasicElement e) { return statement(c, e, "drop"); }
    });
    return context;
  }

  private static ElementProducer<?> statement(ScriptingContext context, BasicElement e, String verb) {
    return new ElementProducer<>(context, e) {
      @Override
      public void produce() {
        context.newCoding(coding -> {
          // fqName() qualifies with the schema, so a view MV in HR is written as HR.MV.
          coding.word(verb).word(e.getKind().code()).word(fqName());
          return kotlin.Unit.INSTANCE;
        });
      }
    };
  }

  /**
   * A null comment is stored as null, so a getter for it returns null.
   */
  private static OraSequence sequence(String name, boolean ordered, String comment) {
    return element(OraSequence.class, "Name", name, "Kind", ObjectKind.SEQUENCE, "Parent", SCHEMA, "Ordered", ordered, "Comment", comment);
  }

  /**
   * The query goes in as ORIGINAL_TEXT source, so a changed query shows as a change of source
   * text.
   */
  private static OraMatView view(String name, String query, OraMatViewRefreshMethod method, OraMatViewRefreshMode mode, String tablespace) {
    return element(OraMatView.class, "Name", name, "Kind", ObjectKind.MAT_VIEW, "Parent", SCHEMA, "RefreshMethod", method, "RefreshMode", mode,
                   "TablespaceName", tablespace, "SourceText", new CompositeText(query, CompositeText.Kind.ORIGINAL_TEXT));
  }

  @Test
  void sequenceIsRenamedInPlaceAndItsOrderingChanged() {
    ScriptingContext context = context();
    new OraAlterSequence(context, new ElementAlteration<>(sequence("S1", false, null), sequence("S2", true, "new"))).produce();
    // The rename comes first and is unqualified; the later ALTER already uses the new name HR.S2.
    assertEquals(List.of("rename S1 to S2", "alter sequence HR.S2 order"), context.getStatements());
    // The added comment on the target is reported as an error and adds no statement.
    assertEquals(1, context.getErrors().size(), "a comment change is reported, Oracle sequences take none");
  }

  @Test
  void refreshChangesAreOneStatementOtherChangesRecreateTheView() {
    ScriptingContext context = context();
    OraMatView from = view("MV", "select 1 from dual", OraMatViewRefreshMethod.COMPLETE, OraMatViewRefreshMode.DEMAND, "USERS");
    new OraAlterMatView(context, new ElementAlteration<>(from, view("MV", "select 1 from dual", OraMatViewRefreshMethod.FAST,
                                                                    OraMatViewRefreshMode.COMMIT, "USERS"))).produce();
    // Changing refresh method and mode together gives one ALTER, "refresh fast on commit".
    assertEquals(List.of("alter materialized view HR.MV refresh fast on commit"), context.getStatements());

    ScriptingContext moved = context();
    new OraAlterMatView(moved, new ElementAlteration<>(from, view("MV", "select 1 from dual", OraMatViewRefreshMethod.FAST,
                                                                  OraMatViewRefreshMode.DEMAND, "DATA"))).produce();
    // A tablespace change, even with a new refresh method, forces drop and create; the kind code
    // "mat view" comes from the stub.
    assertEquals(List.of("drop mat view HR.MV", "create mat view HR.MV"), moved.getStatements());

    ScriptingContext renamedAndRequeried = context();
    new OraAlterMatView(renamedAndRequeried, new ElementAlteration<>(from, view("MV2", "select 2 from dual", OraMatViewRefreshMethod.COMPLETE,
                                                                                OraMatViewRefreshMode.DEMAND, "USERS"))).produce();
    // Rename plus a new query recreates the view under the new name, with no errors.
    assertEquals(List.of("drop mat view HR.MV", "create mat view HR.MV2"), renamedAndRequeried.getStatements());
    assertTrue(renamedAndRequeried.getErrors().isEmpty());
  }
}
