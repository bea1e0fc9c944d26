/*
 * Checks how Oracle package and object type alterations are planned. Packages, bodies, families
 * and the schema are dynamic proxies read from property maps. A context swaps in stub create and
 * drop producers that write "<verb> <kind code> <name>", while bodies keep Oracle's own alteration
 * producer. plan registers an alteration producer with a BaseAlterGenerator, runs it and returns
 * the statements, so each test sees whether a change is replaced in place, recreated by drop and
 * create, or refused with an error.
 */
package com.intellij.database.dialects.oracle.generator;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.generator.BaseAlterGenerator;
import com.intellij.database.dialects.base.generator.ProducerFactory;
import com.intellij.database.dialects.base.generator.ScriptingContext;
import com.intellij.database.dialects.base.generator.producers.AlterProducer;
import com.intellij.database.dialects.base.generator.producers.ElementProducer;
import com.intellij.database.dialects.oracle.generator.producers.OraAlterBody;
import com.intellij.database.dialects.oracle.generator.producers.OraAlterObjectType;
import com.intellij.database.dialects.oracle.generator.producers.OraAlterPackage;
import com.intellij.database.dialects.oracle.model.OraBody;
import com.intellij.database.dialects.oracle.model.OraObjectType;
import com.intellij.database.dialects.oracle.model.OraPackage;
import com.intellij.database.model.ElementAlteration;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.families.ModNamingFamily;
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

class OraPackageProducersTest {
  /**
   * Shared parent schema for every package and type below.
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
      // Families are iterated, so iterator() walks the list stored under "Elements"; only proxies
      // given that key can be iterated.
      if (name.equals("iterator")) return ((List<?>)props.get("Elements")).iterator();
      String key = name.startsWith("is") ? name.substring(2) : name.substring(3);
      if (m.isDefault() && !props.containsKey(key)) return InvocationHandler.invokeDefault(proxy, m, args);
      return props.get(key);
    });
  }

  private static CompositeText src(String text) {
    return new CompositeText(text, CompositeText.Kind.ORIGINAL_TEXT);
  }

  /**
   * The body is put in a BODY family that is reachable both as Bodies and among Families, so
   * lookups through either one find it.
   */
  private static OraPackage pkg(String name, String spec, String body) {
    OraBody b = element(OraBody.class, "Name", name, "Kind", ObjectKind.BODY, "SourceText", src(body));
    ModNamingFamily<?> bodies = element(ModNamingFamily.class, "Kind", ObjectKind.BODY, "Elements", List.of(b));
    return element(OraPackage.class, "Name", name, "Kind", ObjectKind.PACKAGE, "Parent", SCHEMA, "SourceText", src(spec),
                   "Bodies", bodies, "Families", List.of(bodies));
  }

  /** Producers that write "<verb> <kind> <name>", and Oracle's alteration producers for bodies. */
  private static ScriptingContext context() {
    ScriptingContext context = new ScriptingContext(Dbms.ORACLE, new ScriptingOptions());
    context.setProducers(new ProducerFactory() {
      @Override
      public ElementProducer<?> createProducer(@NotNull ScriptingContext c, @NotNull BasicElement e) { return statement(c, e, "create"); }

      @Override
      public ElementProducer<?> dropProducer(@NotNull ScriptingContext c, @NotNull BasicElement e) { return statement(c, e, "drop"); }

      @Override
      @SuppressWarnings("unchecked")
      public AlterProducer<?> alterProducer(@NotNull ScriptingContext c, @NotNull ElementAlteration<?> a) {
        // alterProducer gives an OraAlterBody only for a body and null for anything else.
        return a.getSourceElement() instanceof OraBody ? new OraAlterBody(c, (ElementAlteration<OraBody>)a) : null;
      }
    });
    return context;
  }

  /**
   * Uses the short name, so the expected strings carry no schema prefix.
   */
  private static ElementProducer<?> statement(ScriptingContext context, BasicElement e, String verb) {
    return new ElementProducer<>(context, e) {
      @Override
      public void produce() {
        context.newCoding(coding -> {
          coding.word(verb).word(e.getKind().code()).word(e.getName());
          // newCoding takes a Kotlin function, so the Java lambda has to return Unit.
          return kotlin.Unit.INSTANCE;
        });
      }
    };
  }

  private static List<String> plan(AlterProducer<?> producer, ScriptingContext context) {
    BaseAlterGenerator generator = new BaseAlterGenerator(context);
    // register must give back a non-null result before produce runs; otherwise the plan would be
    // empty for a different reason.
    assertNotNull(producer.register(generator, generator.getRoot()));
    generator.produce();
    return context.getStatements();
  }

  @Test
  void changedPackageIsReplacedThenItsBody() {
    ScriptingContext context = context();
    OraPackage from = pkg("PKG", "package PKG as procedure p; end;", "package body PKG as procedure p is begin null; end; end;");
    OraPackage to = pkg("PKG", "package PKG as procedure p; procedure q; end;",
                        "package body PKG as procedure p is begin null; end; procedure q is begin null; end; end;");
    // A spec change is written as create or replace of the new spec, then of the new body, taken
    // from their source texts.
    assertEquals(List.of("create or replace package PKG as procedure p; procedure q; end;",
                         "create or replace package body PKG as procedure p is begin null; end; procedure q is begin null; end; end;"),
                 plan(new OraAlterPackage(context, new ElementAlteration<>(from, to)), context));

    ScriptingContext same = context();
    // Altering a package to itself plans nothing.
    assertEquals(List.of(), plan(new OraAlterPackage(same, new ElementAlteration<>(from, from)), same));
  }

  @Test
  void renamedPackageIsDroppedAndCreatedWithItsBody() {
    ScriptingContext context = context();
    OraPackage from = pkg("PKG", "package PKG as end;", "package body PKG as end;");
    OraPackage to = pkg("PKG2", "package PKG2 as end;", "package body PKG2 as end;");
    // Under a rename the package is dropped, then the new package and its body are created through
    // the stub producers; the body's kind code is "body".
    assertEquals(List.of("drop package PKG", "create package PKG2", "create body PKG2"),
                 plan(new OraAlterPackage(context, new ElementAlteration<>(from, to)), context));
  }

  @Test
  void objectTypeIsRecreatedOnRenameAndKeepsItsComment() {
    ScriptingContext context = context();
    OraObjectType from = element(OraObjectType.class, "Name", "T", "Kind", ObjectKind.OBJECT_TYPE, "Parent", SCHEMA,
                                 "SourceText", src("type T as object (a number);"), "Families", List.of());
    OraObjectType to = element(OraObjectType.class, "Name", "T2", "Kind", ObjectKind.OBJECT_TYPE, "Parent", SCHEMA, "Comment", "new",
                               "SourceText", src("type T2 as object (a number);"), "Families", List.of());
    // A rename recreates the type, and the new comment adds no statement of its own.
    assertEquals(List.of("drop object type T", "create object type T2"),
                 plan(new OraAlterObjectType(context, new ElementAlteration<>(from, to)), context));

    ScriptingContext commented = context();
    OraObjectType recommented = element(OraObjectType.class, "Name", "T", "Kind", ObjectKind.OBJECT_TYPE, "Parent", SCHEMA, "Comment", "new",
                                        "SourceText", src("type T as object (a number);"), "Families", List.of());
    // A comment-only change plans nothing and reports one error.
    assertEquals(List.of(), plan(new OraAlterObjectType(commented, new ElementAlteration<>(from, recommented)), commented));
    assertEquals(1, commented.getErrors().size());
  }
}
