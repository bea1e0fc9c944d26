/*
 * Supplies the names, value converters and default values of known JSF context parameters, but
 * only for modules where JsfCommonUtils.isJsfSupported returns true. A static table keyed by
 * parameter name is filled once when the class initializes and is never changed afterwards. Each
 * entry pairs an optional converter with a default string. Each of the three overridden lookups
 * first picks either that shared table or an empty map, depending on the module, and then reads
 * from it. For modules without JSF support they report no names, a null converter and a null
 * default.
 */
package com.intellij.jsf.providers;

import com.intellij.javaee.model.converters.ContextParamsProvider;
import com.intellij.javaee.model.xml.ParamValue;
import com.intellij.jsf.utils.JsfCommonUtils;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.converters.values.BooleanValueConverter;
import com.intellij.util.xml.converters.values.NumberValueConverter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsfContextParamsProvider extends ContextParamsProvider {
  /**
   * Shared by every instance. The pair's first element is the value converter, or null when the
   * value is free text. The second element is the default value, which is never null because
   * addInitParam stores "" in place of null.
   */
  private static final Map<String, Pair<Converter, String>> jsfParams = new HashMap<>();

  /**
   * A single instance is reused by every boolean entry, and the converter below is likewise shared
   * by every numeric entry.
   */
  private static final BooleanValueConverter myBooleanValueConverter = new BooleanValueConverter(true);
  private static final NumberValueConverter myNumberValueConverter = new NumberValueConverter(Integer.class, true);

  /**
   * Stores the default as Boolean.toString text, so false becomes "false" and true becomes "true",
   * checked by the shared boolean converter.
   */
  private static void addBooleanInitParam(String param, boolean defaultValue) {
    addInitParam(param, myBooleanValueConverter, Boolean.toString(defaultValue));
  }

  // Known JSF context params with their value converters and default values
  static {
    // Static initialization follows textual order, so the map and both converters declared above
    // already exist when this block runs. Moving those fields below the block would make these
    // calls throw NullPointerException. This one-argument form registers no converter and an empty
    // default.
    addInitParam("com.sun.faces.managedBeanFactoryDecoratorClass");

    addInitParam("javax.faces.STATE_SAVING_METHOD", null, "server");
    addInitParam("javax.faces.DEFAULT_SUFFIX", null, ".jsp");

    addInitParam("javax.faces.CONFIG_FILES");
    addInitParam("javax.faces.PROJECT_STAGE", null, "Production");
    addInitParam("javax.faces.LIFECYCLE_ID");

    addInitParam("javax.faces.RESOURCE_EXCLUDES", null, ".class .jsp .jspx .properties .xhtml .groovy");
    // Differently spelled names are separate keys, so each spelling is recognized on its own with
    // the same converter and default. Registering an identical name twice would keep only the
    // later entry.
    addInitParam("com.sun.faces.numberOfViewsInSession", myNumberValueConverter, "15");
    addInitParam("com.sun.faces.NUMBER_OF_VIEWS_IN_SESSION", myNumberValueConverter, "15");
    addInitParam("com.sun.faces.numberOfLogicalViews", myNumberValueConverter, "15");
    addInitParam("com.sun.faces.NUMBER_OF_VIEWS_IN_LOGICAL_VIEW_IN_SESSION", myNumberValueConverter, "15");
    addInitParam("com.sun.faces.numberOfConcerrentFlashUsers", myNumberValueConverter, "5000");
    addInitParam("com.sun.faces.numberOfFlashesBetweenFlashReapings", myNumberValueConverter, "5000");
    addInitParam("com.sun.faces.injectionProvider");
    addInitParam("com.sun.faces.serializationProvider");
    addInitParam("com.sun.faces.responseBufferSize", myNumberValueConverter, "1024");
    addInitParam("javax.faces.FACELETS_BUFFER_SIZE", myNumberValueConverter, "1024");
    addInitParam("facelets.BUFFER_SIZE", myNumberValueConverter, "1024");
    addInitParam("com.sun.faces.clientStateWriteBufferSize", myNumberValueConverter, "8192");
    addInitParam("com.sun.faces.resourceBufferSize", myNumberValueConverter, "2048");
    addInitParam("com.sun.faces.expressionFactory", null, "com.sun.el.ExpressionFactoryImpl");
    // Passing "" explicitly gives the same result as the one-argument form: no converter and an
    // empty default.
    addInitParam("com.sun.faces.clientStateTimeout", null, "");
    addInitParam("com.sun.faces.defaultResourceMaxAge", myNumberValueConverter, "604800000");
    addInitParam("com.sun.faces.resourceUpdateCheckPeriod", myNumberValueConverter, "5");
    addInitParam("com.sun.faces.compressableMimeTypes", null, "");
    addInitParam("com.sun.faces.disableUnicodeEscaping", null, "auto");
    addInitParam("javax.faces.FACELETS_REFRESH_PERIOD", myNumberValueConverter, "2");
    addInitParam("facelets.REFRESH_PERIOD", myNumberValueConverter, "2");
    addInitParam("javax.faces.FACELETS_RESOURCE_RESOLVER", null, "");
    addInitParam("facelets.RESOURCE_RESOLVER", null, "");
    addInitParam("facelets.VIEW_MAPPING", null, "");
    addInitParam("javax.faces.FACELETS_LIBRARIES", null, "");
    addInitParam("facelets.LIBRARIES", null, "");
    addInitParam("javax.faces.FACELETS_DECORATORS", null, "");
    addInitParam("facelets.DECORATORS", null, "");
    addInitParam("com.sun.faces.duplicateJARPattern", null, "");
    addInitParam("javax.faces.VALIDATE_EMPTY_FIELDS", null, "auto");
    addInitParam("com.sun.faces.annotationScanPackages", null, "");
    addInitParam("com.sun.faces.faceletFactory", null, "");
    addBooleanInitParam("com.sun.faces.displayConfiguration", false);
    addBooleanInitParam("com.sun.faces.validateXml", false);
    addBooleanInitParam("com.sun.faces.verifyObjects", false);
    addBooleanInitParam("com.sun.faces.forceLoadConfiguration", false);
    addBooleanInitParam("com.sun.faces.disableVersionTracking", false);
    addBooleanInitParam("com.sun.faces.enableHtmlTagLibValidator", false);
    addBooleanInitParam("com.sun.faces.enableCoreTagLibValidator", false);
    addBooleanInitParam("com.sun.faces.preferXHTML", false);
    addBooleanInitParam("com.sun.faces.PreferXHTML", false);
    addBooleanInitParam("com.sun.faces.compressViewState", true);
    addBooleanInitParam("com.sun.faces.COMPRESS_STATE", true);
    addBooleanInitParam("com.sun.faces.compressJavaScript", true);
    addBooleanInitParam("com.sun.faces.externalizeJavaScript", true);
    addBooleanInitParam("com.sun.faces.sendPoweredByHeader", true);
    addBooleanInitParam("com.sun.faces.enableJSStyleHiding", false);
    addBooleanInitParam("com.sun.faces.enableScriptsInAttributeValues", true);
    addBooleanInitParam("com.sun.faces.writeStateAtFormEnd", true);
    addBooleanInitParam("com.sun.faces.enableLazyBeanValidation", true);
    addBooleanInitParam("com.sun.faces.enabledLoadBundle11Compatibility", false);
    addBooleanInitParam("com.sun.faces.enableRestoreView11Compatibility", false);
    addBooleanInitParam("com.sun.faces.serializeServerState", false);
    addBooleanInitParam("com.sun.faces.enableViewStateIdRendering", true);
    addBooleanInitParam("com.sun.faces.registerConverterPropertyEditors", false);
    addBooleanInitParam("com.sun.faces.enableGroovyScripting", false);
    addBooleanInitParam("javax.faces.DISABLE_FACELET_JSF_VIEWHANDLER", false);
    addBooleanInitParam("javax.faces.validator.DISABLE_DEFAULT_BEAN_VALIDATOR", false);
    addBooleanInitParam("javax.faces.DATETIMECONVERTER_DEFAULT_TIMEZONE_IS_SYSTEM_TIMEZONE", false);
    addBooleanInitParam("javax.faces.FACELETS_SKIP_COMMENTS", false);
    addBooleanInitParam("facelets.SKIP_COMMENTS", false);
    addBooleanInitParam("com.sun.faces.generateUniqueServerStateIds", true);
    addBooleanInitParam("com.sun.faces.autoCompleteOffOnViewState", true);
    addBooleanInitParam("com.sun.faces.enableThreading", false);
    addBooleanInitParam("com.sun.faces.allowTextChildren", false);
  }

  /**
   * Shorthand for a free-text parameter with no known default, stored as a null converter and "".
   */
  private static void addInitParam(@NotNull String name) {
    addInitParam(name, null, "");
  }

  /**
   * Map.put replaces any earlier entry for the same name. Null defaults are normalized to "", so a
   * known parameter never reports a null default.
   */
  private static void addInitParam(@NotNull String name, @Nullable Converter converter, @Nullable String defaultVal) {
    jsfParams.put(name, Pair.create(converter, defaultVal == null ? "" : defaultVal));
  }

  @Override
  @NotNull
  public Set<String> getContextParamNames(@NotNull Module module, ConvertContext context) {
    // Returns a key-set view of the shared HashMap itself, not a copy, so removing from it would
    // drop entries for every module. Modules without JSF support get the keys of an empty map.
    return getJsfContextParams(module).keySet();
  }

  @NotNull
  private static Map<String, Pair<Converter, String>> getJsfContextParams(@Nullable Module module) {
    // This single gate makes all three lookups answer as if no JSF parameters exist for a null or
    // non-JSF module.
    return JsfCommonUtils.isJsfSupported(module) ? jsfParams : Collections.<String, Pair<Converter, String>>emptyMap();
  }

  @Override
  @Nullable
  public Converter getContextParamValueConverter(@Nullable Module module, ParamValue paramValue, String name) {
    final Map<String, Pair<Converter, String>> params = getJsfContextParams(module);
    // Null covers both unknown names and known names registered without a converter. For example,
    // "javax.faces.STATE_SAVING_METHOD" gives null, while "com.sun.faces.validateXml" gives the
    // shared boolean converter.
    return params.containsKey(name) ? params.get(name).getFirst() : null;
  }

  @Override
  @Nullable
  public String getContextParamDefaultValue(@NotNull String contextParamName, @Nullable Module module) {
    final Map<String, Pair<Converter, String>> params = getJsfContextParams(module);
    // A known name always yields a non-null string, for example "javax.faces.CONFIG_FILES" gives
    // "" and "com.sun.faces.numberOfViewsInSession" gives "15". Null means the name is unknown or
    // the module lacks JSF support.
    return params.containsKey(contextParamName) ? params.get(contextParamName).getSecond() : null;
  }

}
