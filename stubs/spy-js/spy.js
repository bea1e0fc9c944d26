// Stand-in for the trace server (spy.js): only what this project's trace session asks. It proxies and instruments
// no browser: it loads the page or script the run's config names, runs it (once under V8's coverage to find its
// functions, once with each block-bodied function recording its calls), reports it as one event stream whose load event
// ran the file and those calls, and answers the session's requests about it. One JSON message a line.
const net = require('net');
const fs = require('fs');
const vm = require('vm');
const inspector = require('inspector');

const port = Number((process.argv.find(a => a.startsWith('--port=')) || '--port=3546').slice(7));
const FILE_ID = 'f1';

async function load(config) {
  const url = config.url || 'file://' + config.path;
  const text = url.startsWith('file://') ? fs.readFileSync(url.slice(7), 'utf8') : await (await fetch(url)).text();
  // Line (from 1) and column (from 0) of an offset of the text.
  const position = offset => {
    const before = text.slice(0, offset).split('\n');
    return [before.length, before[before.length - 1].length];
  };
  const range = (start, end) => {
    const [startLine, startColumn] = position(start), [endLine, endColumn] = position(end);
    return `${startLine},${endLine},${startColumn},${endColumn}`;
  };
  // Program start and end, then each function's start and end; function n of the file (in text order) is id n + 1.
  const functions = await functionsOf(text, url);
  const codeElements = {'1': `${range(0, 0)},PS,,${FILE_ID}_1`, '2': `${range(text.length, text.length)},PE,,${FILE_ID}_1`};
  functions.forEach((f, i) => {
    codeElements[3 + 2 * i] = `${range(f.startOffset, f.endOffset)},FS,${f.functionName},${FILE_ID}_${i + 2}`;
    codeElements[4 + 2 * i] = `${range(f.endOffset - 1, f.endOffset)},FE,${f.functionName},${FILE_ID}_${i + 2}`;
  });
  // Each function with a block body records each call: the function's index, and its scope as a function that
  // evaluates an expression in it. Inserted from the end, so the offsets before stay right.
  let instrumented = text;
  for (let i = functions.length - 1; i >= 0; i--) {
    const body = bodyStart(text, functions[i].startOffset, functions[i].endOffset);
    if (body >= 0) instrumented = instrumented.slice(0, body + 1) + `__spy(${i}, e => eval(e));` + instrumented.slice(body + 1);
  }
  const calls = [], scopes = functions.map(() => []);
  const context = vm.createContext({console: {log() {}}, __spy: (i, scope) => {
    calls.push(i);
    scopes[i].push(scope);
  }});
  try {
    vm.runInContext(instrumented, context, {filename: url});
  }
  catch (e) {
  }
  return {url, text, codeElements, calls, scopes, context};
}

// The functions V8 compiles as the text runs (a first run under precise coverage), in text order.
async function functionsOf(text, url) {
  const session = new inspector.Session();
  session.connect();
  const post = (method, params) => new Promise(done => session.post(method, params, (error, result) => done(result)));
  await post('Profiler.enable');
  await post('Profiler.startPreciseCoverage', {callCount: true, detailed: false});
  try {
    vm.runInNewContext(text, {console: {log() {}}}, {filename: url});
  }
  catch (e) {
  }
  const {result} = await post('Profiler.takePreciseCoverage');
  session.disconnect();
  const script = result.filter(s => s.url === url).pop();
  return !script ? [] : script.functions.map(f => ({functionName: f.functionName, ...f.ranges[0]}))
    .filter(f => f.startOffset > 0 || f.endOffset < text.length).sort((a, b) => a.startOffset - b.startOffset);
}

// The offset of the { that opens the function's block body, after its parameters; -1 for an expression body.
function bodyStart(text, start, end) {
  let depth = 0;
  for (let i = start; i < end; i++) {
    if (text[i] === '(') depth++;
    else if (text[i] === ')') depth--;
    else if (text[i] === '{' && depth === 0) return /\)\s*$|=>\s*$/.test(text.slice(start, i)) ? i : -1;
  }
  return -1;
}

// A value as the session reads it: its name, type, text and whether it has no properties.
function describe(name, value) {
  const type = value === null ? 'Null' : Array.isArray(value) ? 'Array' : typeof value;
  const text = String(value);
  return {name, type: type[0].toUpperCase() + type.slice(1), value: text, length: text.length,
          empty: typeof value !== 'object' || value === null || Object.keys(value).length === 0};
}

// The value of the expression in the function's last call (the program's when the function is the program).
function evaluate(traced, data) {
  if (!traced || data.file !== traced.url) return {fileNotFound: true};
  const scopes = data.functionId === 1 ? [e => vm.runInContext(e, traced.context)] : traced.scopes[data.functionId - 2] || [];
  if (scopes.length === 0) return {functionNotFound: true};
  try {
    const value = scopes[scopes.length - 1](data.expression);
    const properties = data.includeProps && value !== null && typeof value === 'object' ? Object.keys(value).map(key => describe(key, value[key])) : [];
    return {value: describe(data.expression, value), properties};
  }
  catch (e) {
    return {};
  }
}

net.createServer(socket => {
  let traced = null;
  const send = (type, id, data) => socket.write(JSON.stringify({type, id, data}) + '\n');
  const answer = {
    // The program, each call (its start and end) in the order they were made, the program's end.
    getEvent: () => ({data: !traced ? [] : ['1', ...traced.calls.flatMap(i => [String(3 + 2 * i), String(4 + 2 * i)]), '2']
      .map(callData => ({callData}))}),
    getFile: data => traced && data.file === traced.url ? {file: traced.url, code: {executed: traced.text}} : {file: data.file, code: {executed: ''}},
    // The load event, with the number of the function's calls in it, when the function ran.
    search: data => {
      const count = !traced || data.file !== traced.url ? 0 : data.function === 1 ? 1 : (traced.scopes[data.function - 2] || []).length;
      return count > 0 ? {'1': {'1': count}} : {};
    },
    evaluate: data => evaluate(traced, data)
  };
  const received = async message => {
    if (message.type === 'config') {
      traced = await load(message.data);
      const entry = {pageEvent: {type: 'load'}, isFromSetTimeout: false, isFromSetInterval: false};
      send('streamAdded', null, {streamId: '1', name: traced.url.replace(/[?#].*$/, '').split('/').pop()});
      // the event first: it tells the session the file its code elements are in
      send('event', null, {streamId: '1', eventId: 1, files: {[FILE_ID]: traced.url}, firstEntry: entry, lastEntry: entry});
      send('codeElements', null, traced.codeElements);
    }
    else if (answer[message.type]) {
      send('reply', message.id, answer[message.type](message.data));
    }
  };
  // Messages are handled one after another, in the order they came.
  let buffer = '';
  let handled = Promise.resolve();
  socket.on('data', chunk => {
    const lines = (buffer + chunk).split('\n');
    buffer = lines.pop();
    for (const line of lines) handled = handled.then(() => received(JSON.parse(line)));
  });
  socket.on('error', () => {});
}).listen(port, '127.0.0.1');
