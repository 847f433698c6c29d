/*
 * Drives TLS for a Ruby socket object by feeding an SSLEngine from the IO's SocketChannel.
 * initialize stores the IO and context. connect and accept create the engine on their first call
 * and then drive the handshake through advance. Reads and writes require a finished handshake and
 * move data through three buffers that are always left in write mode: fill and unwrap handle
 * incoming records, and wrap and flush handle outgoing ones. transfer does each channel operation
 * without blocking. Blocking callers then wait through the Ruby thread's select, while
 * non-blocking callers get wait_readable or wait_writable, either raised as an error or returned
 * as a symbol.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyIO;
import org.jruby.RubyModule;
import org.jruby.RubyNumeric;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;
import org.jruby.util.ByteList;

/**
 * OpenSSL::SSL::SSLSocket: TLS through a javax.net.ssl.SSLEngine over the IO's socket channel.
 */
public class SSLSocket extends RubyObject {

    static void createSSLSocket(final Ruby runtime, final RubyModule SSL) {
        SSL.defineClassUnder("SSLSocket", runtime.getObject(), SSLSocket::new).defineAnnotatedMethods(SSLSocket.class);
    }

    /**
     * Zero-length source for wrap calls that only need the engine to produce handshake,
     * close_notify or alert records.
     */
    private static final ByteBuffer EMPTY = ByteBuffer.allocate(0);
    /**
     * Shared by every socket in the JVM, so each client started without a resumable offered
     * session gets a distinct fake port and so a distinct session-cache key.
     */
    private static final java.util.concurrent.atomic.AtomicInteger CONNECTIONS = new java.util.concurrent.atomic.AtomicInteger();
    /**
     * These strings are both the names of the symbols returned by non-blocking calls and the
     * markers compared by identity in waitFor, so only these constants may be passed around.
     */
    private static final String WAIT_READABLE = "wait_readable", WAIT_WRITABLE = "wait_writable";

    /**
     * Set once by initialize; sync, sync= and the blocking waits in fill and flush go through this
     * IO, while transfer uses its channel.
     */
    private RubyIO io;
    private SocketChannel channel;
    private SSLContext sslContext;
    /**
     * Set by session=; it is read only in start, so it matters only if assigned before the first
     * connect.
     */
    private SSLContext.Session offered;
    /**
     * Null until the first connect or accept; state, stop and verify_result treat null as not
     * started.
     */
    private SSLEngine engine;
    // Received records (netIn), records to send (netOut), decrypted bytes not read yet (appIn); all kept in write mode.
    private ByteBuffer netIn, netOut, appIn;
    /**
     * Set by advance the first time the engine reports it is no longer handshaking, and never
     * cleared; read, write and the session queries depend on it.
     */
    private boolean handshaken;
    /**
     * Wall-clock milliseconds taken just before beginHandshake; session_reused? compares a
     * session's creation time against it.
     */
    private long started;

    public SSLSocket(Ruby runtime, RubyClass type) {
        super(runtime, type);
    }

    /**
     * Takes the socket IO and an optional SSLContext; a fresh default context is built when the
     * second argument is absent.
     */
    @JRubyMethod(name = "initialize", visibility = Visibility.PRIVATE, rest = true)
    public IRubyObject initialize(final ThreadContext context, final IRubyObject[] args) {
        final Ruby runtime = context.runtime;
        Arity.checkArgumentCount(context, args, 1, 2);
        // The IO must already wrap a SocketChannel, because transfer and the blocking waits work
        // on that channel directly.
        if (!(args[0] instanceof RubyIO) || !(((RubyIO) args[0]).getChannel() instanceof SocketChannel)) {
            throw runtime.newTypeError(args[0], "socket");
        }
        io = (RubyIO) args[0];
        channel = (SocketChannel) io.getChannel();
        final RubyClass SSLContext = OpenSSL.getClass(runtime, "SSL::SSLContext");
        final IRubyObject ctx = args.length > 1 ? args[1] : SSLContext.newInstance(context, Block.NULL_BLOCK);
        if (!(ctx instanceof SSLContext)) throw runtime.newTypeError(ctx, SSLContext);
        sslContext = (SSLContext) ctx;
        return this;
    }

    /**
     * All the handshake entry points pass (client, blocking, raise-on-wait). Repeated calls resume
     * the same handshake, and the client flag counts only on the first call.
     */
    @JRubyMethod(name = "connect")
    public IRubyObject connect(final ThreadContext context) {
        return handshake(context, true, true, true);
    }

    @JRubyMethod(name = "connect_nonblock")
    public IRubyObject connect_nonblock(final ThreadContext context) {
        return handshake(context, true, false, true);
    }

    /**
     * With exception: false in opts, a handshake that would block returns :wait_readable or
     * :wait_writable instead of raising.
     */
    @JRubyMethod(name = "connect_nonblock")
    public IRubyObject connect_nonblock(final ThreadContext context, final IRubyObject opts) {
        return handshake(context, true, false, exception(opts));
    }

    @JRubyMethod(name = "accept")
    public IRubyObject accept(final ThreadContext context) {
        return handshake(context, false, true, true);
    }

    @JRubyMethod(name = "accept_nonblock")
    public IRubyObject accept_nonblock(final ThreadContext context) {
        return handshake(context, false, false, true);
    }

    @JRubyMethod(name = "accept_nonblock")
    public IRubyObject accept_nonblock(final ThreadContext context, final IRubyObject opts) {
        return handshake(context, false, false, exception(opts));
    }

    /**
     * The sysread variants forward to read with the blocking and exception flags. A nil buffer
     * means a new string is returned.
     */
    @JRubyMethod(name = "sysread")
    public IRubyObject sysread(final ThreadContext context, final IRubyObject length) {
        return read(context, length, context.nil, true, true);
    }

    @JRubyMethod(name = "sysread")
    public IRubyObject sysread(final ThreadContext context, final IRubyObject length, final IRubyObject buffer) {
        return read(context, length, buffer, true, true);
    }

    @JRubyMethod(name = "sysread_nonblock")
    public IRubyObject sysread_nonblock(final ThreadContext context, final IRubyObject length) {
        return read(context, length, context.nil, false, true);
    }

    /**
     * A Hash in the second position is taken as options; anything else is taken as the buffer to
     * fill.
     */
    @JRubyMethod(name = "sysread_nonblock")
    public IRubyObject sysread_nonblock(final ThreadContext context, final IRubyObject length, final IRubyObject bufferOrOpts) {
        if (bufferOrOpts instanceof RubyHash) return read(context, length, context.nil, false, exception(bufferOrOpts));
        return read(context, length, bufferOrOpts, false, true);
    }

    @JRubyMethod(name = "sysread_nonblock")
    public IRubyObject sysread_nonblock(final ThreadContext context, final IRubyObject length, final IRubyObject buffer, final IRubyObject opts) {
        return read(context, length, buffer, false, exception(opts));
    }

    /**
     * The syswrite variants forward to write; only the blocking mode and the exception option
     * differ.
     */
    @JRubyMethod(name = "syswrite")
    public IRubyObject syswrite(final ThreadContext context, final IRubyObject data) {
        return write(context, data, true, true);
    }

    @JRubyMethod(name = "syswrite_nonblock")
    public IRubyObject syswrite_nonblock(final ThreadContext context, final IRubyObject data) {
        return write(context, data, false, true);
    }

    @JRubyMethod(name = "syswrite_nonblock")
    public IRubyObject syswrite_nonblock(final ThreadContext context, final IRubyObject data, final IRubyObject opts) {
        return write(context, data, false, exception(opts));
    }

    @JRubyMethod(name = "pending")
    public IRubyObject pending() {
        // appIn is in write mode, so its position is the count of decrypted bytes not yet handed
        // out by read.
        return getRuntime().newFixnum(appIn == null ? 0 : appIn.position());
    }

    /**
     * Sends close_notify without closing the IO. An I/O failure is recorded with OpenSSL.addError
     * rather than raised, and before any handshake this does nothing.
     */
    @JRubyMethod(name = "stop")
    public IRubyObject stop(final ThreadContext context) {
        if (engine != null) {
            engine.closeOutbound();
            try {
                // closeOutbound makes this wrap produce the closing alert into netOut, and the
                // blocking flush then sends it out completely.
                engine.wrap(EMPTY, netOut); // close_notify
                flush(context, true);
            }
            catch (IOException e) {
                OpenSSL.addError(e.toString());
            }
        }
        return context.nil;
    }

    @JRubyMethod(name = "io")
    public RubyIO io() {
        return io;
    }

    @JRubyMethod(name = "context")
    public SSLContext context() {
        return sslContext;
    }

    @JRubyMethod(name = "sync")
    public IRubyObject sync(final ThreadContext context) {
        return io.callMethod(context, "sync");
    }

    @JRubyMethod(name = "sync=")
    public IRubyObject set_sync(final ThreadContext context, final IRubyObject sync) {
        return io.callMethod(context, "sync=", sync);
    }

    @JRubyMethod(name = "state")
    public IRubyObject state() {
        // Short state codes with a trailing space: no engine yet, a finished handshake, or a
        // handshake in progress.
        return getRuntime().newString(engine == null ? "PINIT " : handshaken ? "SSLOK " : "UNKWN ");
    }

    @JRubyMethod(name = "ssl_version")
    public IRubyObject ssl_version(final ThreadContext context) {
        // Returns the protocol name that the engine's session reports, such as TLSv1.3; before the
        // handshake finishes it returns nil.
        return handshaken ? context.runtime.newString(engine.getSession().getProtocol()) : context.nil;
    }

    @JRubyMethod(name = "cipher")
    public IRubyObject cipher() {
        final Ruby runtime = getRuntime();
        if (!handshaken) return runtime.getNil();
        final String suite = engine.getSession().getCipherSuite();
        // Any suite name without _128_ is reported as 256 bits, a ChaCha20 suite included. The
        // same number fills both bit slots of the result array.
        final int bits = suite.contains("_128_") ? 128 : 256;
        return RubyArray.newArray(runtime, runtime.newString(cipherName(suite)), ssl_version(runtime.getCurrentContext()),
            runtime.newFixnum(bits), runtime.newFixnum(bits));
    }

    /** OpenSSL's name of a TLS 1.2 suite (TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 is ECDHE-RSA-AES128-GCM-SHA256); TLS 1.3 names agree. */
    static String cipherName(final String suite) {
        final int with = suite.indexOf("_WITH_");
        if (with < 0) return suite;
        final String exchange = suite.substring(4, with);
        String cipher = suite.substring(with + 6).replace("AES_128_", "AES128-").replace("AES_256_", "AES256-").replace("CBC_", "");
        // Whatever follows CHACHA20 is replaced, so ECDHE_ECDSA with a ChaCha20 suite ends up as
        // ECDHE-ECDSA-CHACHA20-POLY1305.
        if (cipher.startsWith("CHACHA20")) cipher = "CHACHA20_POLY1305";
        return ((exchange.equals("RSA") ? "" : exchange + '-') + cipher).replace('_', '-');
    }

    @JRubyMethod(name = "cert")
    public IRubyObject cert(final ThreadContext context) {
        // Returns the context's cert attribute as configured, not anything read from the engine's
        // session.
        return sslContext.attr("cert");
    }

    @JRubyMethod(name = "peer_cert")
    public IRubyObject peer_cert(final ThreadContext context) {
        final Certificate[] certs = peerCertificates();
        // The first peer certificate is the peer's own certificate, and it is cast to
        // X509Certificate for wrapping.
        return certs == null ? context.nil : X509Cert.wrap(context.runtime, (X509Certificate) certs[0]);
    }

    // As in OpenSSL, a server's chain leaves out the client's own certificate.
    @JRubyMethod(name = "peer_cert_chain")
    public IRubyObject peer_cert_chain(final ThreadContext context) {
        final Certificate[] certs = peerCertificates();
        if (certs == null) return context.nil;
        final RubyArray chain = context.runtime.newArray();
        // For example, a server whose client sent a leaf and one CA certificate gets a one-element
        // array here.
        for (int i = engine.getUseClientMode() ? 0 : 1; i < certs.length; i++) {
            chain.append(X509Cert.wrap(context.runtime, (X509Certificate) certs[i]));
        }
        return chain;
    }

    /**
     * Yields null before the handshake ends and also when the peer could not be verified, so
     * callers map both cases to nil.
     */
    private Certificate[] peerCertificates() {
        try {
            return handshaken ? engine.getSession().getPeerCertificates() : null;
        }
        catch (SSLPeerUnverifiedException e) {
            return null; // the peer sent no certificate
        }
    }

    @JRubyMethod(name = "verify_result")
    public IRubyObject verify_result(final ThreadContext context) {
        // Looks up the result recorded in the context's verifyResults under this engine. A missing
        // entry, or no engine, reads as 0.
        final Integer code = engine == null ? null : sslContext.verifyResults.get(engine);
        return context.runtime.newFixnum(code == null ? 0 : code);
    }

    @JRubyMethod(name = "alpn_protocol")
    public IRubyObject alpn_protocol(final ThreadContext context) {
        // The engine gives null or an empty string when no protocol was agreed, and both become
        // nil.
        final String protocol = handshaken ? engine.getApplicationProtocol() : null;
        return protocol == null || protocol.isEmpty() ? context.nil : context.runtime.newString(protocol);
    }

    @JRubyMethod(name = "npn_protocol")
    public IRubyObject npn_protocol() {
        return getRuntime().getNil(); // Java's TLS has no NPN
    }

    @JRubyMethod(name = "session")
    public IRubyObject session(final ThreadContext context) {
        // Builds a new Session wrapper around the engine's current session on every call.
        return handshaken ? new SSLContext.Session(context.runtime, engine.getSession()) : context.nil;
    }

    @JRubyMethod(name = "session=")
    public IRubyObject set_session(final ThreadContext context, final IRubyObject session) {
        // Only an SSL::Session is accepted; any other value raises TypeError naming that class.
        if (!(session instanceof SSLContext.Session)) throw context.runtime.newTypeError(session, OpenSSL.getClass(context.runtime, "SSL::Session"));
        offered = (SSLContext.Session) session;
        return session;
    }

    @JRubyMethod(name = "session_reused?")
    public IRubyObject session_reused_p() {
        // A resumed session keeps the creation time of the handshake that made it.
        return getRuntime().newBoolean(handshaken && engine.getSession().getCreationTime() < started);
    }

    /**
     * Raising stays on unless opts is a Hash whose :exception entry is exactly false. A missing
     * key or any other value keeps it on.
     */
    private static boolean exception(final IRubyObject opts) {
        return !(opts instanceof RubyHash) || ((RubyHash) opts).fastARef(opts.getRuntime().newSymbol("exception")) != opts.getRuntime().getFalse();
    }

    /**
     * An SSLException becomes SSL::SSLError, after pending alerts are sent through sslError. Any
     * other IOException becomes a Ruby IOError.
     */
    private IRubyObject handshake(final ThreadContext context, final boolean client, final boolean blocking, final boolean exception) {
        try {
            if (engine == null) start(context, client);
            final String wait = advance(context, blocking);
            return wait == null ? this : waitFor(context, wait, exception);
        }
        catch (SSLException e) {
            throw sslError(context, e);
        }
        catch (IOException e) {
            throw context.runtime.newIOErrorFromException(e);
        }
    }

    private void start(final ThreadContext context, final boolean client) throws IOException {
        final javax.net.ssl.SSLContext jsse = sslContext.jsse(context);
        if (client) {
            // JSSE resumes the session it cached under the engine's host and port: the offered session's, else a port
            // number of this connection alone, which caches its session for a later session= and resumes none.
            final InetSocketAddress peer = (InetSocketAddress) channel.getRemoteAddress();
            final SSLSession session = offered == null ? null : offered.session;
            engine = session != null && session.getPeerHost() != null
                ? jsse.createSSLEngine(session.getPeerHost(), session.getPeerPort()) : jsse.createSSLEngine(peer.getHostString(), CONNECTIONS.incrementAndGet());
            engine.setUseClientMode(true);
            // Each element of alpn_protocols is turned into a string with toString and offered to
            // the server in its order.
            final IRubyObject protocols = sslContext.attr("alpn_protocols");
            if (!protocols.isNil()) {
                final SSLParameters params = engine.getSSLParameters();
                final List<?> list = protocols.convertToArray();
                params.setApplicationProtocols(list.stream().map(Object::toString).toArray(String[]::new));
                engine.setSSLParameters(params);
            }
        }
        else {
            engine = jsse.createSSLEngine();
            engine.setUseClientMode(false);
            // With VERIFY_PEER alone a client certificate is requested but optional. Adding
            // FAIL_IF_NO_PEER_CERT makes it required, and without VERIFY_PEER none is asked for.
            final int mode = sslContext.verifyMode();
            if ((mode & SSLContext.VERIFY_PEER) != 0) {
                if ((mode & SSLContext.VERIFY_FAIL_IF_NO_PEER_CERT) != 0) engine.setNeedClientAuth(true);
                else engine.setWantClientAuth(true);
            }
            final IRubyObject select = sslContext.attr("alpn_select_cb");
            // The engine consults this lambda during the handshake with the client's offered list.
            if (!select.isNil()) engine.setHandshakeApplicationProtocolSelector((e, protocols) -> selectProtocol(select, protocols));
        }
        final SSLSession session = engine.getSession();
        // Sizes are taken from the session before the handshake; unwrap and fill grow the buffers
        // later if the engine needs more room.
        netIn = ByteBuffer.allocate(session.getPacketBufferSize());
        netOut = ByteBuffer.allocate(session.getPacketBufferSize());
        appIn = ByteBuffer.allocate(session.getApplicationBufferSize());
        started = System.currentTimeMillis();
        engine.beginHandshake();
    }

    /** The server's answer to the client's ALPN list: alpn_select_cb's; null (failing the handshake) when it fails. */
    private String selectProtocol(final IRubyObject select, final List<String> protocols) {
        final Ruby runtime = getRuntime();
        final RubyArray list = runtime.newArray();
        for (String protocol : protocols) list.append(runtime.newString(protocol));
        try {
            return select.callMethod(runtime.getCurrentContext(), "call", list).convertToString().toString();
        }
        catch (RaiseException e) {
            OpenSSL.addError("alpn_select_cb: " + e.getMessage());
            return null;
        }
    }

    /** Runs what the engine asks for until it is not handshaking (null), or until the socket would block. */
    private String advance(final ThreadContext context, final boolean blocking) throws IOException {
        // read and write call this too, so any handshaking the engine asks for later is still
        // driven here, and queued records are flushed first.
        while (true) {
            if (!flush(context, blocking)) return WAIT_WRITABLE;
            switch (engine.getHandshakeStatus()) {
                case NEED_TASK:
                    // Delegated tasks run synchronously on the calling Ruby thread before the loop
                    // rechecks the status.
                    for (Runnable task; (task = engine.getDelegatedTask()) != null; ) task.run();
                    break;
                case NEED_WRAP:
                    // The produced handshake record goes into netOut and is sent by the flush at
                    // the top of the next loop pass.
                    engine.wrap(EMPTY, netOut);
                    break;
                case NEED_UNWRAP: case NEED_UNWRAP_AGAIN:
                    final SSLEngineResult.Status status = unwrap();
                    if (status == SSLEngineResult.Status.CLOSED) throw new SSLException("connection closed during the handshake");
                    if (status == SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                        // fill returns 0 only when not blocking, so a blocking handshake never
                        // reaches the WAIT_READABLE return.
                        final int read = fill(context, blocking);
                        if (read < 0) throw new SSLException("EOF during the handshake");
                        if (read == 0) return WAIT_READABLE;
                    }
                    break;
                default: // after a failed handshake the engine is closed, not done
                    if (!handshaken && engine.isOutboundDone()) throw new SSLException("the connection is closed");
                    handshaken = true;
                    return null;
            }
        }
    }

    /**
     * Returns as soon as appIn holds any bytes and never waits for length bytes to collect. A
     * length of 0 skips all I/O and yields an empty string.
     */
    private IRubyObject read(final ThreadContext context, final IRubyObject len, final IRubyObject buffer, final boolean blocking, final boolean exception) {
        final Ruby runtime = context.runtime;
        final int length = RubyNumeric.num2int(len);
        if (length < 0) throw runtime.newArgumentError("negative length " + length + " given");
        checkStarted(context);
        try {
            // Bytes left over from an earlier read satisfy this call without touching the socket.
            while (length > 0 && appIn.position() == 0) {
                final String wait = advance(context, blocking);
                if (wait != null) return waitFor(context, wait, exception);
                // advance returned null, so the handshake is done; this decrypts whatever records
                // netIn already holds.
                final SSLEngineResult.Status status = unwrap();
                if (status == SSLEngineResult.Status.CLOSED) return eof(context, exception);
                if (status == SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                    final int read = fill(context, blocking);
                    if (read < 0) return eof(context, exception);
                    if (read == 0) return waitFor(context, WAIT_READABLE, exception);
                }
            }
        }
        catch (SSLException e) {
            throw sslError(context, e);
        }
        catch (IOException e) {
            throw runtime.newIOErrorFromException(e);
        }
        // For example, with 100 bytes decrypted and length 30, this returns 30 bytes. compact
        // moves the other 70 to the front, appIn stays in write mode, and pending reports 70.
        final byte[] bytes = new byte[Math.min(length, appIn.position())];
        appIn.flip();
        appIn.get(bytes).compact();
        if (buffer.isNil()) return OpenSSL.newString(runtime, bytes);
        final RubyString string = buffer.convertToString();
        string.modify();
        // A given buffer has its whole contents replaced by the bytes read, and that same string
        // object is returned.
        string.setValue(new ByteList(bytes, false));
        return string;
    }

    /**
     * Returns how many bytes of data were encrypted, which may be fewer than given when not
     * blocking. Empty data returns 0.
     */
    private IRubyObject write(final ThreadContext context, final IRubyObject data, final boolean blocking, final boolean exception) {
        checkStarted(context);
        final ByteBuffer source = ByteBuffer.wrap(OpenSSL.bytes(data));
        try {
            while (source.hasRemaining()) {
                final String wait = advance(context, blocking); // netOut is empty after it
                if (wait != null) {
                    // Once some data is encrypted, a socket that would block ends the call with a
                    // partial count instead of a wait. For example, after one 16384-byte record is
                    // wrapped and the socket stops taking it, the result is 16384.
                    if (source.position() > 0) break;
                    return waitFor(context, wait, exception);
                }
                // Each wrap encrypts as much of source as the engine takes in one call, and
                // advance sends it at the next loop pass.
                if (engine.wrap(source, netOut).getStatus() == SSLEngineResult.Status.CLOSED) throw new SSLException("connection closed");
            }
            flush(context, blocking); // when not blocking, what stays goes with the next call
        }
        catch (SSLException e) {
            throw sslError(context, e);
        }
        catch (IOException e) {
            throw context.runtime.newIOErrorFromException(e);
        }
        return context.runtime.newFixnum(source.position());
    }

    /**
     * read and write call this before touching appIn or netOut, which do not exist until start
     * runs.
     */
    private void checkStarted(final ThreadContext context) {
        if (!handshaken) throw OpenSSL.newError(context.runtime, "SSL::SSLError", "SSL session is not started yet");
    }

    /** Decrypts from netIn into appIn (grown when the engine asks for more room). */
    private SSLEngineResult.Status unwrap() throws SSLException {
        while (true) {
            netIn.flip();
            final SSLEngineResult.Status status;
            try {
                status = engine.unwrap(netIn, appIn).getStatus();
            }
            finally {
                netIn.compact();
            }
            if (status != SSLEngineResult.Status.BUFFER_OVERFLOW) return status;
            appIn = grow(appIn, engine.getSession().getApplicationBufferSize());
        }
    }

    /** Reads what the socket has into netIn: the count, -1 at its end, 0 only when not blocking. */
    private int fill(final ThreadContext context, final boolean blocking) throws IOException {
        // A full netIn is grown first; otherwise the channel read would return 0 for lack of room
        // and look like a socket with no data.
        if (!netIn.hasRemaining()) netIn = grow(netIn, engine.getSession().getPacketBufferSize());
        while (true) {
            final int read = transfer(netIn, true);
            if (read != 0 || !blocking) return read;
            // Blocking reads wait on the Ruby thread for readability, then retry until data or end
            // of stream arrives.
            context.getThread().select(io, SelectionKey.OP_READ);
        }
    }

    /** Sends netOut; false when the socket takes no more now (only when not blocking). */
    private boolean flush(final ThreadContext context, final boolean blocking) throws IOException {
        // Partial writes keep looping, and compact puts any unsent tail back at the front in write
        // mode.
        while (netOut.position() > 0) {
            netOut.flip();
            final int written;
            try {
                written = transfer(netOut, false);
            }
            finally {
                netOut.compact();
            }
            if (written == 0) {
                if (!blocking) return false;
                context.getThread().select(io, SelectionKey.OP_WRITE);
            }
        }
        return true;
    }

    // One read or write that never blocks; the IO's own blocking mode stays as it was.
    private int transfer(final ByteBuffer buffer, final boolean read) throws IOException {
        // Holding blockingLock keeps another thread from changing the channel's mode between the
        // switch, the operation and the restore.
        synchronized (channel.blockingLock()) {
            final boolean blocking = channel.isBlocking();
            channel.configureBlocking(false);
            try {
                return read ? channel.read(buffer) : channel.write(buffer);
            }
            finally {
                channel.configureBlocking(blocking);
            }
        }
    }

    /**
     * Grows by more bytes on top of the data held, not on top of the capacity. For example, 3
     * bytes held and more = 10 gives a new buffer of capacity 13 with position 3, still in write
     * mode.
     */
    private static ByteBuffer grow(final ByteBuffer buffer, final int more) {
        buffer.flip();
        return ByteBuffer.allocate(buffer.remaining() + more).put(buffer);
    }

    private IRubyObject waitFor(final ThreadContext context, final String wait, final boolean exception) {
        if (!exception) return context.runtime.newSymbol(wait);
        // The comparison is by identity, so wait must be one of the WAIT_READABLE or WAIT_WRITABLE
        // constants.
        if (wait == WAIT_READABLE) throw OpenSSL.newError(context.runtime, "SSL::SSLErrorWaitReadable", "read would block");
        throw OpenSSL.newError(context.runtime, "SSL::SSLErrorWaitWritable", "write would block");
    }

    private IRubyObject eof(final ThreadContext context, final boolean exception) {
        // Raises EOFError when raising is on; otherwise returns nil.
        if (exception) throw context.runtime.newEOFError();
        return context.nil;
    }

    /** The SSLError of a failure, after sending the peer what the engine still has for it (ending with an alert). */
    private RaiseException sslError(final ThreadContext context, final SSLException e) {
        // Each non-blocking flush sends the alert records without waiting. Any exception during
        // this is recorded instead of hiding the original failure, and the error is returned for
        // the caller to throw.
        try {
            while (engine.wrap(EMPTY, netOut).bytesProduced() > 0) flush(context, false);
        }
        catch (IOException | RuntimeException x) {
            OpenSSL.addError(x.toString());
        }
        return OpenSSL.newError(context.runtime, "SSL::SSLError", e.getMessage());
    }
}
