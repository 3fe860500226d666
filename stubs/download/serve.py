#!/usr/bin/env python3
# Stand-in for the download server downloads.example: serves /battlefield/configs.zip and
# /battlefield/world.zip over HTTPS on 127.0.0.1:443, zipped at start from configs/ and world/ beside
# this file. -Djdk.net.hosts.file=stubs/download/hosts points downloads.example here, and
# -Djavax.net.ssl.trustStore=stubs/download/truststore.p12 trusts cert.pem, made for this stand-in.
import functools, http.server, os, shutil, ssl, tempfile

here = os.path.dirname(os.path.abspath(__file__))
root = tempfile.mkdtemp()
for name in ("configs", "world"):
    shutil.make_archive(os.path.join(root, "battlefield", name), "zip", os.path.join(here, name))
handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=root)
server = http.server.ThreadingHTTPServer(("127.0.0.1", 443), handler)
tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
tls.load_cert_chain(os.path.join(here, "cert.pem"), os.path.join(here, "key.pem"))
server.socket = tls.wrap_socket(server.socket, server_side=True)
server.serve_forever()
