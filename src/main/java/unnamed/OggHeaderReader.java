/*
 * Reads the header packets of an Ogg audio stream and reports per-packet sample counts.
 * readHeaders is called packet by packet. The first call builds an OggSetup and the output Format,
 * and a comment header packet then rebuilds the setup with the parsed comments and creates a
 * PacketSeeker. The first audio frame hands that seeker to the output as its seek map and ends
 * header parsing. reset with headerData true clears the setup and seeker, so parsing starts again
 * from the first header.
 */
package unnamed;

import java.util.Arrays;

public final class OggHeaderReader extends StreamExtractor {
   public OggSetup setup;
   public PacketSeeker seeker;

   @Override
   public final long readGranule(ParsableByteArray packet) {
      byte[] data = packet.data;
      // Only audio frames (first byte 0xFF) carry a sample count.
      if (data[0] == -1) {
         // The block-size key is the high four bits of the third byte; keys 6 and 7 require
         // skipping four bytes and a UTF-8 coded number before the block size can be read.
         int blockSizeKey = (data[2] & 255) >> 4;
         if (blockSizeKey == 6 || blockSizeKey == 7) {
            packet.skipBytes(4);
            packet.readUtf8EncodedLong();
         }

         int sampleCount = PacketUtil.readBlockSize(blockSizeKey, packet);
         // Rewinding to 0 leaves the packet unread for whoever consumes it next.
         packet.setPosition(0);
         return (long)sampleCount;
      } else {
         // -1 signals that the packet has no sample count.
         return -1L;
      }
   }

   @Override
   public final boolean readHeaders(ParsableByteArray data, long position, ExtractionOutput output) {
      byte[] packet = data.data;
      // The first packet seen after construction or reset is taken as the stream info header.
      if (this.setup == null) {
         OggSetup setup = new OggSetup(17, packet);
         this.setup = setup;
         // Bytes from offset 9 up to the limit become the format's initialization data, and the
         // container type is set to audio/ogg.
         FormatBuilder builder = setup.withInitData(Arrays.copyOfRange(packet, 9, data.limit), null).buildUpon();
         builder.containerMimeType = MimeTypes.normalizeMimeType("audio/ogg");
         output.format = new Format(builder);
         // true asks for more header packets.
         return true;
      } else {
         byte blockType = packet[0];
         // Low seven bits equal to 3 mark a comment header; the rebuilt setup copies every field
         // except the comment header.
         if ((blockType & 127) == 3) {
            CommentHeader commentHeader = HeaderReader.readCommentHeader(data);
            OggSetup currentSetup = this.setup;
            OggSetup updatedSetup = new OggSetup(
               currentSetup.headerType,
               currentSetup.channels,
               currentSetup.sampleRate,
               currentSetup.blockSize0,
               currentSetup.blockSize1,
               currentSetup.modes,
               currentSetup.bitrateMax,
               currentSetup.bitrateNominal,
               commentHeader,
               currentSetup.setupHeader
            );
            this.setup = updatedSetup;
            PacketSeeker newSeeker = new PacketSeeker();
            newSeeker.setup = updatedSetup;
            newSeeker.commentHeader = commentHeader;
            // Positions start at -1 until the first audio frame supplies a start position.
            newSeeker.position = -1L;
            newSeeker.endPosition = -1L;
            this.seeker = newSeeker;
            return true;
         } else if (blockType == -1) {
            PacketSeeker currentSeeker = this.seeker;
            if (currentSeeker != null) {
               currentSeeker.position = position;
               output.seekMap = currentSeeker;
            }

            Format format = (Format)output.format;
            // getClass throws NullPointerException if no format was set, before the headers are
            // declared complete.
            format.getClass();
            return false;
         } else {
            // Any other packet type is skipped and header reading continues.
            return true;
         }
      }
   }

   @Override
   public final void reset(boolean headerData) {
      super.reset(headerData);
      // Only a header reset discards the parsed setup and seeker.
      if (headerData) {
         this.setup = null;
         this.seeker = null;
      }
   }
}
