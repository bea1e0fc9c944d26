// Stand-in for the trace server (spy.js): only what this project's trace session asks. It proxies and instruments
// no browser: it loads the page or script the run's config names, reports it as one event stream whose load event
// ran the file from its start to its end, and answers the session's requests about it. One JSON message a line.
const net = require('net');
const fs = require('fs');

const port = Number((process.argv.find(a => a.startsWith('--port=')) || '--port=3546').slice(7));
const FILE_ID = 'f1';

async function load(config) {
  const url = config.url || 'file://' + config.path;
  const text = url.startsWith('file://') ? fs.readFileSync(url.slice(7), 'utf8') : await (await fetch(url)).text();
  const lines = text.split('\n');
  // Program start and end: the code range (start line, end line, start column, end column) of the whole file.
  const end = `${lines.length},${lines.length},${lines[lines.length - 1].length},${lines[lines.length - 1].length}`;
  return {url, text, codeElements: {'1': `1,1,0,0,PS,,${FILE_ID}_1`, '2': `${end},PE,,${FILE_ID}_1`}};
}

net.createServer(socket => {
  let traced = null;
  const send = (type, id, data) => socket.write(JSON.stringify({type, id, data}) + '\n');
  const answer = {
    getEvent: () => ({data: traced ? [{callData: '1'}, {callData: '2'}] : []}),
    getFile: data => traced && data.file === traced.url ? {file: traced.url, code: {executed: traced.text}} : {file: data.file, code: {executed: ''}},
    // No function ran but the file's program: a search finds no events.
    search: () => ({}),
    evaluate: data => ({fileNotFound: !traced || data.file !== traced.url, functionNotFound: true})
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
