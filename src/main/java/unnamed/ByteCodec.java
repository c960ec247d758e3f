/*
 * Byte codec contract: encode into a sink, decode into a Timeline2, reset.
 */
package unnamed;

public interface ByteCodec
{

  int remaining();

  void encode(byte[] input, int offset, int length, ByteSink out, CodecCallback callback);

  Timeline2 decode(byte[] input, int offset, int length);

  void reset();
}
