# Loads the OpenSSL module, written in Java (org.jruby.ext.openssl).
JRuby::Util.load_ext("org.jruby.ext.openssl.OpenSSL")
