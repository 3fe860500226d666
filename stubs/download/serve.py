#!/usr/bin/env python3
# Stand-in for the download server downloads.example: serves /battlefield/configs.zip and
# /battlefield/world.zip on port 80 of this machine, zipped at start from the folders configs/ and
# world/ beside this file. The JVM setting -Djdk.net.hosts.file=stubs/download/hosts points
# downloads.example here.
import functools, http.server, os, shutil, tempfile

here = os.path.dirname(os.path.abspath(__file__))
root = tempfile.mkdtemp()
for name in ("configs", "world"):
    shutil.make_archive(os.path.join(root, "battlefield", name), "zip", os.path.join(here, name))
handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=root)
http.server.ThreadingHTTPServer(("127.0.0.1", 80), handler).serve_forever()
