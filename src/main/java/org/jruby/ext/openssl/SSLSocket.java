package org.jruby.ext.openssl;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyIO;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::SSL::SSLSocket.
 */
public class SSLSocket extends RubyObject {

    static void createSSLSocket(final Ruby runtime, final RubyModule SSL) {
        SSL.defineClassUnder("SSLSocket", runtime.getObject(), SSLSocket::new).defineAnnotatedMethods(SSLSocket.class);
    }

    public SSLSocket(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    @JRubyMethod(name = "accept_nonblock")
    public IRubyObject accept_nonblock(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#accept_nonblock");
    }

    @JRubyMethod(name = "accept_nonblock")
    public IRubyObject accept_nonblock(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#accept_nonblock");
    }

    @JRubyMethod(name = "session")
    public IRubyObject session(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#session");
    }

    @JRubyMethod(name = "pending")
    public IRubyObject pending() {
        throw OpenSSL.notImplemented(getRuntime(), "SSLSocket#pending");
    }

    @JRubyMethod(name = "alpn_protocol")
    public IRubyObject alpn_protocol(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#alpn_protocol");
    }

    @JRubyMethod(name = "ssl_version")
    public IRubyObject ssl_version(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#ssl_version");
    }

    @JRubyMethod(name = "peer_cert")
    public IRubyObject peer_cert(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#peer_cert");
    }

    @JRubyMethod(name = "sync=")
    public IRubyObject set_sync(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#sync=");
    }

    @JRubyMethod(name = "context")
    public SSLContext context() {
        throw OpenSSL.notImplemented(getRuntime(), "SSLSocket#context");
    }

    @JRubyMethod(name = "session=")
    public IRubyObject set_session(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#session=");
    }

    @JRubyMethod(name = "verify_result")
    public IRubyObject verify_result(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#verify_result");
    }

    @JRubyMethod(name = "sysread")
    public IRubyObject sysread(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#sysread");
    }

    @JRubyMethod(name = "sysread")
    public IRubyObject sysread(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#sysread");
    }

    @JRubyMethod(name = "cipher")
    public IRubyObject cipher() {
        throw OpenSSL.notImplemented(getRuntime(), "SSLSocket#cipher");
    }

    @JRubyMethod(name = "stop")
    public IRubyObject stop(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#stop");
    }

    @JRubyMethod(name = "io")
    public RubyIO io() {
        throw OpenSSL.notImplemented(getRuntime(), "SSLSocket#io");
    }

    @JRubyMethod(name = "connect")
    public IRubyObject connect(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#connect");
    }

    @JRubyMethod(name = "sysread_nonblock")
    public IRubyObject sysread_nonblock(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#sysread_nonblock");
    }

    @JRubyMethod(name = "sysread_nonblock")
    public IRubyObject sysread_nonblock(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#sysread_nonblock");
    }

    @JRubyMethod(name = "sysread_nonblock")
    public IRubyObject sysread_nonblock(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1, final IRubyObject arg2) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#sysread_nonblock");
    }

    @JRubyMethod(name = "sync")
    public IRubyObject sync(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#sync");
    }

    @JRubyMethod(name = "state")
    public IRubyObject state() {
        throw OpenSSL.notImplemented(getRuntime(), "SSLSocket#state");
    }

    @JRubyMethod(name = "syswrite")
    public IRubyObject syswrite(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#syswrite");
    }

    @JRubyMethod(name = "accept")
    public IRubyObject accept(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#accept");
    }

    @JRubyMethod(name = "syswrite_nonblock")
    public IRubyObject syswrite_nonblock(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#syswrite_nonblock");
    }

    @JRubyMethod(name = "syswrite_nonblock")
    public IRubyObject syswrite_nonblock(final ThreadContext context, final IRubyObject arg0, final IRubyObject arg1) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#syswrite_nonblock");
    }

    @JRubyMethod(name = "connect_nonblock")
    public IRubyObject connect_nonblock(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#connect_nonblock");
    }

    @JRubyMethod(name = "connect_nonblock")
    public IRubyObject connect_nonblock(final ThreadContext context, final IRubyObject arg0) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#connect_nonblock");
    }

    @JRubyMethod(name = "cert")
    public IRubyObject cert(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#cert");
    }

    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#initialize");
    }

    @JRubyMethod(name = "session_reused?")
    public IRubyObject session_reused_p() {
        throw OpenSSL.notImplemented(getRuntime(), "SSLSocket#session_reused?");
    }

    @JRubyMethod(name = "npn_protocol")
    public IRubyObject npn_protocol() {
        throw OpenSSL.notImplemented(getRuntime(), "SSLSocket#npn_protocol");
    }

    @JRubyMethod(name = "peer_cert_chain")
    public IRubyObject peer_cert_chain(final ThreadContext context) {
        throw OpenSSL.notImplemented(context.runtime, "SSLSocket#peer_cert_chain");
    }
}
