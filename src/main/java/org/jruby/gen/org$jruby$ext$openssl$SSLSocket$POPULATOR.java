/*
 * Registers the Ruby methods of the SSLSocket class on a module by pairing each Java method with
 * an invoker object. For each method, populate builds an invoker bound to cls with a visibility
 * and Ruby name, passes it to populateMethod along with arity, Java name, owning class, return
 * type and call shape, and then installs it with putMethod under the Ruby name. The local m is
 * reused for every method, so each build, describe and install triple must stay together and in
 * that order. One alias, to_io, is added right after io, and at the end the runtime is given the
 * Java-to-Ruby name pairs.
 */
package org.jruby.gen;

/**
 * Silences the compiler's deprecation warnings for this whole class.
 */
@SuppressWarnings("deprecation")
public class org$jruby$ext$openssl$SSLSocket$POPULATOR extends org.jruby.anno.TypePopulator {
    /**
     * Every registration reads cls, so the invokers belong to whichever module is passed in; clazz
     * is not read in this body.
     */
    public void populate(org.jruby.RubyModule cls, java.lang.Class clazz) {
        // The runtime is fetched once and passed to each putMethod call and to addBoundMethods at
        // the end.
        org.jruby.Ruby runtime = cls.getRuntime();
        // Reused for every method, so it always holds the invoker built most recently.
        org.jruby.internal.runtime.methods.JavaMethod m;
        // Holds what putMethod returns and is overwritten on each registration; it is read only
        // for the to_io alias, where it holds the io entry.
        org.jruby.internal.runtime.methods.DynamicMethod aliasMethod;
        // Each invoker gets the module, its visibility and the Ruby-side name, and that name must
        // match the one later given to putMethod.
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$accept_nonblock(cls, org.jruby.runtime.Visibility.PUBLIC, "accept_nonblock");
        // Arity -1 registers accept_nonblock with a variable argument count, unlike the fixed
        // arity 0 used for session and most readers below.
        populateMethod(m, -1, "accept_nonblock", false, false, org.jruby.ext.openssl.SSLSocket.class, "accept_nonblock", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "accept_nonblock", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$session(cls, org.jruby.runtime.Visibility.PUBLIC, "session");
        populateMethod(m, 0, "session", false, false, org.jruby.ext.openssl.SSLSocket.class, "session", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "session", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$pending(cls, org.jruby.runtime.Visibility.PUBLIC, "pending");
        // pending, cipher, state, context, io, session_reused? and npn_protocol use call shapes
        // without the thread context (ARG0), while the CONTEXT_ARG0 entries receive it.
        populateMethod(m, 0, "pending", false, false, org.jruby.ext.openssl.SSLSocket.class, "pending", org.jruby.runtime.builtin.IRubyObject.class,ARG0);
        aliasMethod = cls.putMethod(runtime, "pending", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$alpn_protocol(cls, org.jruby.runtime.Visibility.PUBLIC, "alpn_protocol");
        populateMethod(m, 0, "alpn_protocol", false, false, org.jruby.ext.openssl.SSLSocket.class, "alpn_protocol", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "alpn_protocol", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$ssl_version(cls, org.jruby.runtime.Visibility.PUBLIC, "ssl_version");
        populateMethod(m, 0, "ssl_version", false, false, org.jruby.ext.openssl.SSLSocket.class, "ssl_version", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "ssl_version", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$peer_cert(cls, org.jruby.runtime.Visibility.PUBLIC, "peer_cert");
        populateMethod(m, 0, "peer_cert", false, false, org.jruby.ext.openssl.SSLSocket.class, "peer_cert", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "peer_cert", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$1$0$set_sync(cls, org.jruby.runtime.Visibility.PUBLIC, "sync=");
        // The Ruby name sync= differs from the Java name set_sync: the invoker and putMethod use
        // the Ruby name, while populateMethod gets the Java name. The same split applies to
        // session= and session_reused?.
        populateMethod(m, 1, "set_sync", false, false, org.jruby.ext.openssl.SSLSocket.class, "set_sync", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG1);
        aliasMethod = cls.putMethod(runtime, "sync=", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$context(cls, org.jruby.runtime.Visibility.PUBLIC, "context");
        // context declares SSLContext as its return type and io declares RubyIO; every other entry
        // here declares IRubyObject.
        populateMethod(m, 0, "context", false, false, org.jruby.ext.openssl.SSLSocket.class, "context", org.jruby.ext.openssl.SSLContext.class,ARG0);
        aliasMethod = cls.putMethod(runtime, "context", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$1$0$set_session(cls, org.jruby.runtime.Visibility.PUBLIC, "session=");
        populateMethod(m, 1, "set_session", false, false, org.jruby.ext.openssl.SSLSocket.class, "set_session", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG1);
        aliasMethod = cls.putMethod(runtime, "session=", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$verify_result(cls, org.jruby.runtime.Visibility.PUBLIC, "verify_result");
        populateMethod(m, 0, "verify_result", false, false, org.jruby.ext.openssl.SSLSocket.class, "verify_result", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "verify_result", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$sysread(cls, org.jruby.runtime.Visibility.PUBLIC, "sysread");
        // sysread, sysread_nonblock and syswrite_nonblock pair arity -1 with the CONTEXT_ARG1
        // shape, so both values must stay in step with the Java signature if it changes.
        populateMethod(m, -1, "sysread", false, false, org.jruby.ext.openssl.SSLSocket.class, "sysread", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG1);
        aliasMethod = cls.putMethod(runtime, "sysread", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$cipher(cls, org.jruby.runtime.Visibility.PUBLIC, "cipher");
        populateMethod(m, 0, "cipher", false, false, org.jruby.ext.openssl.SSLSocket.class, "cipher", org.jruby.runtime.builtin.IRubyObject.class,ARG0);
        aliasMethod = cls.putMethod(runtime, "cipher", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$stop(cls, org.jruby.runtime.Visibility.PUBLIC, "stop");
        populateMethod(m, 0, "stop", false, false, org.jruby.ext.openssl.SSLSocket.class, "stop", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "stop", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$io(cls, org.jruby.runtime.Visibility.PUBLIC, "io");
        populateMethod(m, 0, "io", false, false, org.jruby.ext.openssl.SSLSocket.class, "io", org.jruby.RubyIO.class,ARG0);
        aliasMethod = cls.putMethod(runtime, "io", m);
        // to_io must be aliased right after io is installed, because aliasMethod holds the io
        // entry only until the next putMethod overwrites it. Moving this line would point to_io at
        // some other method.
        cls.putAlias("to_io", aliasMethod, "io");
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$connect(cls, org.jruby.runtime.Visibility.PUBLIC, "connect");
        populateMethod(m, 0, "connect", false, false, org.jruby.ext.openssl.SSLSocket.class, "connect", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "connect", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$sysread_nonblock(cls, org.jruby.runtime.Visibility.PUBLIC, "sysread_nonblock");
        populateMethod(m, -1, "sysread_nonblock", false, false, org.jruby.ext.openssl.SSLSocket.class, "sysread_nonblock", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG1);
        aliasMethod = cls.putMethod(runtime, "sysread_nonblock", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$sync(cls, org.jruby.runtime.Visibility.PUBLIC, "sync");
        populateMethod(m, 0, "sync", false, false, org.jruby.ext.openssl.SSLSocket.class, "sync", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "sync", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$state(cls, org.jruby.runtime.Visibility.PUBLIC, "state");
        populateMethod(m, 0, "state", false, false, org.jruby.ext.openssl.SSLSocket.class, "state", org.jruby.runtime.builtin.IRubyObject.class,ARG0);
        aliasMethod = cls.putMethod(runtime, "state", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$1$0$syswrite(cls, org.jruby.runtime.Visibility.PUBLIC, "syswrite");
        populateMethod(m, 1, "syswrite", false, false, org.jruby.ext.openssl.SSLSocket.class, "syswrite", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG1);
        aliasMethod = cls.putMethod(runtime, "syswrite", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$accept(cls, org.jruby.runtime.Visibility.PUBLIC, "accept");
        populateMethod(m, 0, "accept", false, false, org.jruby.ext.openssl.SSLSocket.class, "accept", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "accept", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$syswrite_nonblock(cls, org.jruby.runtime.Visibility.PUBLIC, "syswrite_nonblock");
        populateMethod(m, -1, "syswrite_nonblock", false, false, org.jruby.ext.openssl.SSLSocket.class, "syswrite_nonblock", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG1);
        aliasMethod = cls.putMethod(runtime, "syswrite_nonblock", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$connect_nonblock(cls, org.jruby.runtime.Visibility.PUBLIC, "connect_nonblock");
        // connect_nonblock uses arity -1 with the CONTEXT_ARG0 shape, unlike the other nonblocking
        // methods, which use CONTEXT_ARG1.
        populateMethod(m, -1, "connect_nonblock", false, false, org.jruby.ext.openssl.SSLSocket.class, "connect_nonblock", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "connect_nonblock", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$cert(cls, org.jruby.runtime.Visibility.PUBLIC, "cert");
        populateMethod(m, 0, "cert", false, false, org.jruby.ext.openssl.SSLSocket.class, "cert", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "cert", m);
        // initialize is the only entry registered PRIVATE, so Ruby code reaches it through object
        // construction rather than by a call with an explicit receiver.
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$initialize(cls, org.jruby.runtime.Visibility.PRIVATE, "initialize");
        // CONTEXT_ARG0_ARY together with arity -1 hands initialize its arguments as an array,
        // however many are given.
        populateMethod(m, -1, "initialize", false, false, org.jruby.ext.openssl.SSLSocket.class, "initialize", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0_ARY);
        aliasMethod = cls.putMethod(runtime, "initialize", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$session_reused_p(cls, org.jruby.runtime.Visibility.PUBLIC, "session_reused?");
        populateMethod(m, 0, "session_reused_p", false, false, org.jruby.ext.openssl.SSLSocket.class, "session_reused_p", org.jruby.runtime.builtin.IRubyObject.class,ARG0);
        aliasMethod = cls.putMethod(runtime, "session_reused?", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$npn_protocol(cls, org.jruby.runtime.Visibility.PUBLIC, "npn_protocol");
        populateMethod(m, 0, "npn_protocol", false, false, org.jruby.ext.openssl.SSLSocket.class, "npn_protocol", org.jruby.runtime.builtin.IRubyObject.class,ARG0);
        aliasMethod = cls.putMethod(runtime, "npn_protocol", m);
        m = new org.jruby.ext.openssl.SSLSocket$INVOKER$i$0$0$peer_cert_chain(cls, org.jruby.runtime.Visibility.PUBLIC, "peer_cert_chain");
        populateMethod(m, 0, "peer_cert_chain", false, false, org.jruby.ext.openssl.SSLSocket.class, "peer_cert_chain", org.jruby.runtime.builtin.IRubyObject.class,CONTEXT_ARG0);
        aliasMethod = cls.putMethod(runtime, "peer_cert_chain", m);
        // Records the Java-to-Ruby name pairs for the class: each even slot holds a Java method
        // name and the next slot holds the Ruby name it was installed under, for example set_sync
        // followed by sync=. All 27 methods registered above appear here once, in a different
        // order; the to_io alias is not listed.
        runtime.addBoundMethods("org.jruby.ext.openssl.SSLSocket", new String[]{"session", "session", "io", "io", "context", "context", "set_session", "session=", "initialize", "initialize", "session_reused_p", "session_reused?", "alpn_protocol", "alpn_protocol", "sync", "sync", "set_sync", "sync=", "accept_nonblock", "accept_nonblock", "pending", "pending", "ssl_version", "ssl_version", "peer_cert", "peer_cert", "verify_result", "verify_result", "sysread", "sysread", "cipher", "cipher", "stop", "stop", "connect", "connect", "sysread_nonblock", "sysread_nonblock", "state", "state", "syswrite", "syswrite", "accept", "accept", "syswrite_nonblock", "syswrite_nonblock", "connect_nonblock", "connect_nonblock", "cert", "cert", "npn_protocol", "npn_protocol", "peer_cert_chain", "peer_cert_chain"});
    }
}
