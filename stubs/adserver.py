#!/usr/bin/env python3
"""Stand-in for the ad service (not rebuilt): answers every ad request with JSON naming the banner
image that it serves itself at /banner and the link given to it.

Usage: adserver.py PORT BANNER_FILE LINK
"""
import http.server, json, sys

port, banner, link = int(sys.argv[1]), sys.argv[2], sys.argv[3]


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path == '/banner':
            body, kind = open(banner, 'rb').read(), 'image/png'
        else:
            url = 'http://127.0.0.1:%d/banner' % port
            body, kind = json.dumps({'creativo': url, 'link': link}).encode(), 'application/json'
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


http.server.ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
