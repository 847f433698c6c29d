# Run with: java -cp "target/security.jar:target/lib/*" org.jruby.Main example.rb
require 'openssl'

puts OpenSSL::Digest::SHA256.new.name
key = OpenSSL::PKey::RSA.new(2048)
signature = key.sign("SHA256", "hello")
puts key.public_key.verify("SHA256", signature, "hello")
puts OpenSSL::BN.new(key.e).to_s(16)
