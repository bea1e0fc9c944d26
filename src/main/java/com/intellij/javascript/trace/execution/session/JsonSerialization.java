/*
 * Translates between org.json objects and the trace session's model types. The deserialize methods
 * turn payloads into event metadata, stack entries, source files, property metadata, evaluation
 * and search results, and file dependency graphs; the serialize methods build the JSON for
 * configuration, stream commands and requests. TraceSessionCache is the shared state:
 * deserializeEventMetadataExtended stores each file id with its URL there, and
 * deserializeFileDependencyGraph later reads those URLs back, so a graph can only name source
 * files whose metadata was read first. Serializers log a JSONException and still return an object,
 * the search and graph deserializers return null on it, and the methods that declare JSONException
 * let it propagate.
 */
package com.intellij.javascript.trace.execution.session;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticUnknownElement;
import com.intellij.javascript.trace.execution.common.EventMetadata;
import com.intellij.javascript.trace.execution.common.EventMetadataExtended;
import com.intellij.javascript.trace.execution.common.EventStreamCommand;
import com.intellij.javascript.trace.execution.common.MappedSourceFile;
import com.intellij.javascript.trace.execution.common.PropertyMetadata;
import com.intellij.javascript.trace.execution.common.SourceFile;
import com.intellij.javascript.trace.execution.common.StackEntry;
import com.intellij.javascript.trace.execution.common.StackEntryBase;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationRequest;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationResult;
import com.intellij.javascript.trace.execution.fileDependency.FileDependencyGraph;
import com.intellij.javascript.trace.execution.fileDependency.FileDependencyRequest;
import com.intellij.javascript.trace.execution.fileDependency.FileNode;
import com.intellij.javascript.trace.execution.fileDependency.FunctionCombination;
import com.intellij.javascript.trace.execution.fileDependency.RuntimeDependencyEdge;
import com.intellij.javascript.trace.execution.search.TraceSearchRequest;
import com.intellij.javascript.trace.execution.search.TraceSearchResult;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.javascript.trace.settings.TraceSettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.Range;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonSerialization {

    private static final Logger LOG = Logger.getInstance(JsonSerialization.class);

    /**
     * Returns null for a null payload. "streamId", "eventId", "files", "firstEntry" and
     * "lastEntry" are required, because their get calls throw JSONException when a key is absent,
     * while a missing "globalScope" becomes an empty string. Besides building the result, every
     * file id and URL pair in "files" is recorded in the cache as a side effect.
     */
    public static EventMetadataExtended deserializeEventMetadataExtended(final JSONObject json, final TraceSessionCache cache) throws JSONException {
        if (json == null)
            return null;

        final JSONObject filesObject = json.getJSONObject("files");
        final List<String> fileList = new ArrayList<>();
        final List<String> fileIdList = new ArrayList<>();
        // "files" maps file id to URL. Ids and URLs are deduplicated separately, so the two arrays
        // need not line up by index: {"1":"a.js","2":"a.js"} gives fileIds [1, 2] but files
        // [a.js]. Their order follows JSONObject key iteration, which need not match the payload
        // text.
        for (Iterator keys = filesObject.keys(); keys.hasNext(); ) {
            Object o = keys.next();
            String fileId = o.toString();
            String fileUrl = filesObject.getString(fileId);
            if (!fileIdList.contains(fileId))
                fileIdList.add(fileId);
            if (!fileList.contains(fileUrl))
                fileList.add(fileUrl);
            // Every pair is stored, including ids whose URL repeats an earlier one, so later
            // lookups by any of these ids, such as those in deserializeFileDependencyGraph, can
            // reach the URL.
            cache.putRemoteUrlFileId(fileId, fileUrl);
        }

        final String[] files = new String[fileList.size()];
        fileList.toArray(files);
        final String[] fileIds = new String[fileIdList.size()];
        fileIdList.toArray(fileIds);

        return new EventMetadataExtended(
                json.getString("streamId"),
                json.getLong("eventId"),
                json.optString("globalScope"),
                files,
                fileIds,
                deserializeStackEntry(json.getJSONObject("firstEntry")),
                deserializeStackEntry(json.getJSONObject("lastEntry"))
        );
    }

    /**
     * The code element is always StaticUnknownElement.INSTANCE, since no call-site id is read here
     * and no cache is needed. "isFromSetTimeout" and "isFromSetInterval" are required,
     * "isFromSetImmediate" defaults to false, a missing "time" becomes NaN, and a missing
     * "pageEvent" or "objDump" becomes null.
     */
    public static StackEntry deserializeStackEntry(@NotNull JSONObject json) throws JSONException {
        return new StackEntry(
                StaticUnknownElement.INSTANCE,
                json.optJSONObject("pageEvent"),
                json.getBoolean("isFromSetTimeout"),
                json.getBoolean("isFromSetInterval"),
                json.optBoolean("isFromSetImmediate", false),
                json.optDouble("time"),
                json.opt("objDump")
        );
    }

    /**
     * With a null cache the entry gets a null code element and "callData" is never read. With a
     * cache, "callData" is required and must name an element the cache already holds. An unknown
     * id throws JSONException, so one unresolved entry fails the whole batch in
     * deserializeStackBaseEntries instead of producing an entry without an element.
     */
    public static StackEntryBase deserializeStackBaseEntry(final JSONObject json, final TraceSessionCache cache) throws JSONException {
        if (json == null)
            return null;
        StaticCodeElement staticCodeElement = null;
        if (cache != null) {
            final String codeElementId = json.getString("callData");
            staticCodeElement = cache.getCodeElementById(codeElementId);
            if (staticCodeElement == null)
                throw new JSONException(String.format("Can not find static code element by id: %s", codeElementId));
        }
        return new StackEntryBase(
                staticCodeElement,
                json.optDouble("time"),
                json.opt("objDump")
        );
    }

    /**
     * Elements of "data" are either full entry objects or bare values taken as integers through
     * their string form. For example, [{...}, 5] yields a resolved entry followed by new
     * StackEntryBase(5), in array order. A non-numeric scalar throws NumberFormatException, which
     * is not a JSONException.
     */
    public static StackEntryBase[] deserializeStackBaseEntries(final JSONObject json, final TraceSessionCache cache) throws JSONException {
        if (json == null)
            return null;

        final List<StackEntryBase> stackEntries = new ArrayList<>();
        final JSONArray entries = json.getJSONArray("data");
        for (int i = 0; i < entries.length(); i++) {
            final Object entry = entries.opt(i);
            if (entry instanceof JSONObject) {
                stackEntries.add(deserializeStackBaseEntry((JSONObject) entry, cache));
            } else {
                stackEntries.add(new StackEntryBase(Integer.parseInt(entry.toString())));
            }
        }
        return stackEntries.toArray(new StackEntryBase[]{});
    }

    /**
     * "file" and "code.executed" are required. "code.mapped" is an optional array of {url, code}
     * objects whose code defaults to an empty string. Mapped files are set on the result only when
     * at least one exists, so an empty or missing array leaves the SourceFile as its constructor
     * made it.
     */
    public static SourceFile deserializeSourceFile(final JSONObject json) throws JSONException {
        if (json == null)
            return null;
        final JSONObject code = json.getJSONObject("code");
        final JSONArray mapped = code.optJSONArray("mapped");
        List<MappedSourceFile> mappedFiles = new ArrayList<MappedSourceFile>();
        if (mapped != null) {
            for (int i = 0; i < mapped.length(); i++) {
                JSONObject mappedFile = mapped.getJSONObject(i);
                mappedFiles.add(new MappedSourceFile(mappedFile.getString("url"), mappedFile.optString("code")));
            }
        }
        SourceFile sourceFile = new SourceFile(json.getString("file"), code.getString("executed"));
        if (!mappedFiles.isEmpty()) {
            sourceFile.setMappedSourceFiles(mappedFiles.toArray(new MappedSourceFile[0]));
        }
        return sourceFile;
    }

    public static JSONObject serializeEventMetadata(EventMetadata obj) {
        try {
            return new JSONObject()
                    .put("eventId", obj.getEventId())
                    .put("streamId", obj.getStreamId());
        } catch (JSONException exc) {
            LOG.warn(exc);
        }
        return new JSONObject();
    }

    /**
     * Writes three feature flags and a "filter" object holding the event-name and file-name
     * regular expression lists as arrays. Because the object is built in one chained expression, a
     * JSONException at any step discards it and returns an empty object rather than a partial one,
     * unlike the request serializers below.
     */
    public static JSONObject serializeConfig(TraceSettings config) {
        try {
            TraceProjectSettings.EventFilterState filter = config.getFilter();
            return new JSONObject()
                    .put("realtimeEval", config.isRealtimeEvaluationEnabled())
                    .put("sourceMapLookup", config.isSourceMapLookupEnabled())
                    .put("sourceMapGeneration", config.isSourceMapGenerationEnabled())
                    .put("filter", new JSONObject()
                            .put("events", new JSONArray(filter.getEventNameRegularExpressions()))
                            .put("files", new JSONArray(filter.getFileNameRegularExpressions())));
        } catch (JSONException exc) {
            LOG.warn(exc);
        }
        return new JSONObject();
    }

    public static JSONObject serializeEventStreamCommand(EventStreamCommand command) {
        try {
            return new JSONObject()
                    .put("command", command.getCommand())
                    .put("streamId", command.getStreamId());
        } catch (JSONException exc) {
            LOG.warn(exc);
        }
        return new JSONObject();
    }

    /**
     * Every field is optional: a missing name or type becomes an empty string, params and value
     * become null, length becomes 0 and empty becomes true. Context entries are stringified, so
     * numeric ids arrive as strings. Range borders are read with optInt, so a non-numeric element
     * becomes 0; for example, [0, 10, "x"] gives {0, 10, 0}. A null payload returns null, which is
     * what the "value" of deserializeExpressionEvaluationResult becomes when that key is absent.
     */
    public static PropertyMetadata deserializePropertyMetadata(final JSONObject json) {
        if (json == null)
            return null;
        final JSONArray context = json.optJSONArray("context");
        final List<String> contextIds = new ArrayList<>();
        if (context != null) {
            for (int i = 0; i < context.length(); i++) {
                contextIds.add(context.opt(i).toString());
            }
        }
        final JSONArray ranges = json.optJSONArray("ranges");
        final int[] rangeBorders = new int[ranges != null ? ranges.length() : 0];
        if (ranges != null) {
            for (int i = 0; i < ranges.length(); i++) {
                rangeBorders[i] = ranges.optInt(i);
            }
        }
        return new PropertyMetadata(
                json.optString("name"),
                json.optString("type"),
                json.optString("params", null),
                json.optString("value", null),
                json.optInt("length", 0),
                json.optBoolean("empty", true),
                rangeBorders,
                ArrayUtilRt.toStringArray(contextIds));
    }

    /**
     * Unlike most deserializers here, the payload must be non-null, since it is dereferenced at
     * once. An element of "properties" that is not an object reaches deserializePropertyMetadata
     * as null, so the returned array can hold null entries. Both not-found flags default to false.
     */
    public static ExpressionEvaluationResult deserializeExpressionEvaluationResult(final JSONObject json) {
        final JSONObject value = json.optJSONObject("value");
        final JSONArray props = json.optJSONArray("properties");
        final List<PropertyMetadata> list = new ArrayList<>();
        if (props != null) {
            for (int i = 0; i < props.length(); i++) {
                list.add(deserializePropertyMetadata(props.optJSONObject(i)));
            }
        }
        return new ExpressionEvaluationResult(
                deserializePropertyMetadata(value),
                list.toArray(new PropertyMetadata[]{}),
                json.optBoolean("fileNotFound", false),
                json.optBoolean("functionNotFound", false)
        );
    }

    /**
     * File, function id, expression, function count and timeout are always written, though
     * org.json drops a key whose put value is null. Boolean options are written only when true, so
     * false is expressed by leaving the key out. "from"/"to" and "threshold" appear only when a
     * range or threshold is set. A JSONException stops writing and returns the keys put so far.
     */
    public static JSONObject serializeExpressionEvaluationRequest(ExpressionEvaluationRequest request) {
        final Range<Integer> propRange = request.getPropertyRange();
        final Integer threshold = request.getThreshold();
        JSONObject json = new JSONObject();
        try {
            json.put("file", request.getFile());
            json.put("functionId", request.getFunctionId());
            json.put("expression", request.getExpression());
            json.put("functionsInFile", request.getTotalNumberOfFunctions());
            json.put("timeout", request.getTimeout());
            if (request.needToIncludeProperties()) {
                json.put("includeProps", true);
            }
            if (request.isForAutocomplete()) {
                json.put("autocomplete", true);
            }
            if (request.includeOnlyValidIdentifierNames()) {
                json.put("onlyValidPropNames", true);
            }
            if (request.needToGetFullString()) {
                json.put("fullString", true);
            }
            if (propRange != null) {
                json.put("from", propRange.getFrom());
                json.put("to", propRange.getTo());
            }
            if (threshold != null) {
                json.put("threshold", threshold);
            }
        } catch (JSONException exc) {
            LOG.warn(exc);
        }
        return json;
    }

    public static JSONObject serializeFunctionSearchRequest(@NotNull TraceSearchRequest request) {
        final JSONObject json = new JSONObject();
        try {
            json.put("file", request.getFile());
            json.put("function", request.getFunctionId());
        } catch (JSONException exc) {
            LOG.warn(exc);
        }
        return json;
    }

    @Nullable
    public static TraceSearchResult deserializeFunctionSearchResult(final JSONObject json) {
        if (json == null) {
            return null;
        }
        final Map<String, HashSet<Long>> result = new HashMap<>();
        int total = 0;
        try {
            for (Iterator streams = json.keys(); streams.hasNext(); ) {
                final Object stream = streams.next();
                final String streamId = stream.toString();
                final JSONObject streamData = json.getJSONObject(streamId);
                final HashSet<Long> events = new HashSet<>();
                // The set is stored before it is filled, so a stream with no events still appears
                // with an empty set.
                result.put(streamId, events);
                for (Iterator allEvents = streamData.keys(); allEvents.hasNext(); ) {
                    final Object event = allEvents.next();
                    final String eventId = event.toString();
                    events.add(Long.parseLong(eventId));
                    total += streamData.getInt(eventId);
                }
            }
        } catch (JSONException ignored) {
            LOG.warn(ignored);
            return null;
        }
        return new TraceSearchResult(result, total);
    }


    public static JSONObject serializeFileDependencyRequest(@NotNull FileDependencyRequest request) {
        final JSONObject json = new JSONObject();
        try {
            json.put("streamId", request.getStreamId());
        } catch (JSONException ignored) {
            LOG.warn(ignored);
        }
        return json;
    }

    @Nullable
    public static FileDependencyGraph deserializeFileDependencyGraph(@Nullable final JSONObject json,
                                                                     @NotNull final TraceSessionCache cache,
                                                                     @NotNull final String streamId) {
        if (json == null) {
            return null;
        }
        final FileDependencyGraph fileDependencyGraph = new FileDependencyGraph(streamId);
        try {
            for (Iterator fromFiles = json.keys(); fromFiles.hasNext(); ) {
                final Object fromFile = fromFiles.next();
                final String fromFileId = fromFile.toString();
                final String fromFileUrl = cache.getRemoteUrlByFileId(fromFileId);
                if (StringUtil.isEmpty(fromFileUrl)) {
                    continue;
                }
                // Reuses the graph's node for this id when it has one, so usage marks from several
                // edges land on a single instance; otherwise a fresh node is made here for
                // createEdge.
                FileNode fromNode = fileDependencyGraph.getNode(fromFileId);
                if (fromNode == null) {
                    fromNode = new FileNode(fromFileId, fromFileUrl);
                }
                final JSONObject toFiles = json.getJSONObject(fromFileId);
                for (Iterator files = toFiles.keys(); files.hasNext(); ) {
                    final Object toFile = files.next();
                    final String toFileId = toFile.toString();
                    final String toFileUrl = cache.getRemoteUrlByFileId(toFileId);

                    FileNode toNode = fileDependencyGraph.getNode(toFileId);
                    if (toNode == null) {
                        toNode = new FileNode(toFileId, toFileUrl);
                    }
                    final RuntimeDependencyEdge edge =
                            fileDependencyGraph.createEdge(fromNode, toNode);
                    // A null edge from createEdge skips every function pair listed for this
                    // target.
                    if (edge == null) {
                        continue;
                    }
                    final JSONObject functions = toFiles.getJSONObject(toFileId);
                    for (Iterator ids = functions.keys(); ids.hasNext(); ) {
                        final Object id = ids.next();
                        final String idStr = id.toString();
                        // keys have the form "<fromElementId>:<toElementId>"
                        String[] ids2 = idStr.split(":");
                        // "12:34" yields from-element 12 and to-element 34, and anything after a
                        // second colon is ignored. A key without a colon throws
                        // ArrayIndexOutOfBoundsException, which the JSONException handler does not
                        // catch.
                        String codeElementFromId = ids2[0];
                        String codeElementToId = ids2[1];
                        final FunctionCombination functionCombination =
                                new FunctionCombination(fromNode, codeElementFromId, toNode, codeElementToId);
                        edge.addFunctionCombination(functionCombination);
                        final JSONObject events = functions.getJSONObject(idStr);
                        for (Iterator entries = events.keys(); entries.hasNext(); ) {
                            final Object key = entries.next();
                            final String eventIdStr = key.toString();
                            // A non-numeric event id throws NumberFormatException out of the
                            // method as well.
                            final long eventId = Long.valueOf(eventIdStr);
                            final long hitCount = events.getLong(eventIdStr);
                            functionCombination.addEvent(eventId, hitCount);

                            // Each event marks both endpoint files as used in it, whichever
                            // direction the edge runs.
                            fromNode.usedInEvent(eventId);
                            toNode.usedInEvent(eventId);
                        }
                    }
                }
            }
        } catch (JSONException ignored) {
            LOG.warn(ignored);
            return null;
        }
        return fileDependencyGraph;
    }

}
