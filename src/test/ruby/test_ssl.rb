JRuby::Util.load_ext("org.jruby.ext.socket.SocketLibrary")

class TestSSL < TestCase
  SSL = OpenSSL::SSL

  def context(name = nil, verify: nil, store: nil)
    ctx = SSL::SSLContext.new
    if name
      ctx.cert = OpenSSL::X509::Certificate.new(fixture("#{name}.pem"))
      ctx.key = OpenSSL::PKey.read(fixture("#{name}.key"))
    end
    ctx.verify_mode = verify
    ctx.cert_store = OpenSSL::X509::Store.new.add_cert(OpenSSL::X509::Certificate.new(fixture(store))) if store
    ctx
  end

  # Yields the server SSLSocket (in a thread), then the client's (not connected); answers the server's value.
  def pair(server_ctx, client_ctx, accept = true)
    tcp = TCPServer.new('127.0.0.1', 0)
    thread = Thread.new do
      ssl = SSL::SSLSocket.new(tcp.accept, server_ctx)
      begin
        ssl.accept if accept
        yield ssl, nil
      rescue SSL::SSLError => e
        e
      ensure
        ssl.io.close
      end
    end
    thread.report_on_exception = false
    client = SSL::SSLSocket.new(TCPSocket.new('127.0.0.1', tcp.addr[1]), client_ctx)
    begin
      yield nil, client
    ensure
      client.io.close
    end
    assert thread.join(10), 'server thread did not end'
    thread.value
  ensure
    tcp.close
  end

  def test_handshake_read_write
    pair(context('leaf'), context(verify: SSL::VERIFY_PEER, store: 'ca.pem')) do |server, client|
      if server
        assert_equal "SSLOK ", server.state
        assert_equal "/C=XX/O=Security Test/CN=localhost", server.cert.subject.to_s
        assert_nil server.peer_cert
        buffer = ''
        server.sysread(5, buffer)
        assert_equal "hello", buffer
        assert_equal 1, server.pending
        assert_equal "!", server.sysread(100)
        server.syswrite("x" * 100_000)
        server.stop
        next
      end
      assert_equal "PINIT ", client.state
      assert_equal client, client.connect
      assert_equal "TLSv1.3", client.ssl_version
      assert_equal ["TLS_AES_256_GCM_SHA384", "TLSv1.3", 256, 256], client.cipher
      assert_equal "/C=XX/O=Security Test/CN=localhost", client.peer_cert.subject.to_s
      assert_equal 1, client.peer_cert_chain.size
      assert_equal 0, client.verify_result
      assert_nil client.cert
      assert_equal 6, client.syswrite("hello!")
      data = ''
      data << client.sysread(100_000) while data.size < 100_000
      assert_equal "x" * 100_000, data
      assert_raise(EOFError) { client.sysread(1) }
    end
  end

  def test_nonblocking
    pair(context('leaf'), context, false) do |server, client|
      if server
        begin
          server.accept_nonblock
        rescue IO::WaitReadable
          IO.select([server.io], nil, nil, 5)
          retry
        end
        IO.select([server.io], nil, nil, 5)
        assert_equal "ping", server.sysread_nonblock(5)
        assert_equal 4, server.syswrite_nonblock("pong")
        next
      end
      until (result = client.connect_nonblock(exception: false)) == client
        assert_equal :wait_readable, result
        IO.select([client.io], nil, nil, 5)
      end
      e = assert_raise(SSL::SSLErrorWaitReadable) { client.sysread_nonblock(5) }
      assert_kind_of IO::WaitReadable, e
      assert_equal :wait_readable, client.sysread_nonblock(5, exception: false)
      client.syswrite_nonblock("ping", exception: false)
      IO.select([client.io], nil, nil, 5)
      assert_equal "pong", client.sysread(5)
    end
  end

  def test_failed_verification
    error = pair(context('self'), context(verify: SSL::VERIFY_PEER, store: 'ca.pem')) do |server, client|
      next unless client
      e = assert_raise(SSL::SSLError) { client.connect }
      assert_equal "certificate verify failed (self-signed certificate)", e.message
      assert_equal 18, client.verify_result
    end
    assert_kind_of SSL::SSLError, error
    pair(context('self'), context(verify: SSL::VERIFY_NONE)) do |server, client|
      next unless client
      client.connect
      assert_equal 18, client.verify_result
    end
  end

  def test_session_reuse
    ctx = context
    ctx.ca_file = 'src/test/resources/ca.pem'
    ctx.verify_mode = SSL::VERIFY_PEER
    server_ctx = context('leaf')
    session = nil
    2.times do |i|
      pair(server_ctx, ctx) do |server, client|
        next server.syswrite("x") if server
        client.session = session if session
        client.connect
        client.sysread(1) # a TLS 1.3 session ticket comes after the handshake
        assert_equal i == 1, client.session_reused?
        session = client.session
        assert_kind_of SSL::Session, session
      end
    end
  end

  # against s_server -www, which asks for no client certificate and tells whether it resumed
  def test_own_cert_and_resumption_only_when_offered
    cmd = %w(timeout 10 openssl s_server -accept 127.0.0.1:0 -cert src/test/resources/leaf.pem -key src/test/resources/leaf.key -www -naccept 3)
    IO.popen(cmd, 'r+', err: [:child, :out]) do |openssl|
      port = openssl.gets[/ACCEPT .*:(\d+)/, 1] until port
      ctx = context('self')
      session = nil
      [false, false, true].each do |offer|
        client = SSL::SSLSocket.new(TCPSocket.new('127.0.0.1', port.to_i), ctx)
        client.session = session if offer
        before = client.cert
        client.connect.syswrite("GET / HTTP/1.0\r\n\r\n")
        page = ''
        loop { page << client.sysread(100_000) } rescue nil # to the end of the page
        assert_equal [ctx.cert, ctx.cert], [before, client.cert]
        assert_equal [offer, offer ? 'Reused' : 'New'], [client.session_reused?, page[/(New|Reused), TLS/, 1]]
        session = client.session
        client.io.close
      end
    end
  end

  def test_alpn
    server_ctx = context('leaf')
    server_ctx.alpn_select_cb = lambda { |offered| offered.last }
    client_ctx = context
    client_ctx.alpn_protocols = ["h2", "http/1.1"]
    protocol = pair(server_ctx, client_ctx) do |server, client|
      next server.alpn_protocol if server
      client.connect
      assert_equal "http/1.1", client.alpn_protocol
      assert_nil client.npn_protocol
    end
    assert_equal "http/1.1", protocol
    server_ctx.alpn_select_cb = lambda { |offered| raise "none" }
    # The server fails after its ServerHello: the client sees the alert, or a reset that lost it.
    error = pair(server_ctx, client_ctx) { |server, client| assert_raise(SSL::SSLError, IOError) { client.connect } if client }
    assert_kind_of SSL::SSLError, error
  end

  def test_openssl_command
    cmd = %w(timeout 10 openssl s_server -accept 127.0.0.1:0 -cert src/test/resources/leaf.pem -key src/test/resources/leaf.key -rev -tls1_2 -naccept 1)
    IO.popen(cmd, 'r+', err: [:child, :out]) do |openssl|
      port = openssl.gets[/ACCEPT .*:(\d+)/, 1] until port
      client = SSL::SSLSocket.new(TCPSocket.new('127.0.0.1', port.to_i), context).connect
      assert_equal "ECDHE-RSA-AES256-GCM-SHA384", client.cipher[0]
      client.syswrite("hello\n")
      assert_equal "olleh\n", client.sysread(100)
      client.io.close
    end
    tcp = TCPServer.new('127.0.0.1', 0)
    cmd = %W(timeout 10 openssl s_client -connect 127.0.0.1:#{tcp.addr[1]} -CAfile src/test/resources/ca.pem -verify_return_error -brief)
    IO.popen(cmd, 'r+', err: [:child, :out]) do |openssl|
      assert IO.select([tcp], nil, nil, 10), 's_client did not connect'
      server = SSL::SSLSocket.new(tcp.accept, context('leaf')).accept
      openssl.write("ping\n")
      assert_equal "ping\n", server.sysread(100)
      server.syswrite("pong\n")
      server.stop
      server.io.close
      output = openssl.read
      assert output.include?("Verification: OK") && output.include?("pong\n"), output
    end
    tcp.close
  end

  def test_new_with_io_and_optional_context
    tcp = TCPServer.new('127.0.0.1', 0)
    sock = TCPSocket.new('127.0.0.1', tcp.addr[1])
    ssl = SSL::SSLSocket.new(sock)
    assert ssl.io.equal?(sock)
    assert_kind_of SSL::SSLContext, ssl.context
    ctx = context
    assert SSL::SSLSocket.new(sock, ctx).context.equal?(ctx)
    assert_raise(ArgumentError) { SSL::SSLSocket.new(sock, ctx, 3) }
  ensure
    sock.close if sock
    tcp.close if tcp
  end

  def test_errors
    assert_raise(TypeError) { SSL::SSLSocket.new("io") }
    error = pair(context, context) do |server, client|
      next unless client
      assert_raise(SSL::SSLError) { client.sysread(1) }
      assert_raise(SSL::SSLError, IOError) { client.connect } # a server without a certificate
    end
    assert_kind_of SSL::SSLError, error
  end
end
