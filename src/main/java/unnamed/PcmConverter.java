/*
 * Converts audio samples from several input encodings into 16-bit little-endian samples, writing
 * the low byte first. configure accepts the supported encodings and reports encoding 2 as the
 * output. convertToPcm16 then sizes an output buffer from the ratio of input to output bytes and
 * fills it sample by sample according to the input encoding.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PcmConverter extends AudioProcessor {
    @Override
    public final void convertToPcm16(ByteBuffer byteBuffer) {
        int i;
        int position = byteBuffer.position();
        int limit = byteBuffer.limit();
        // Input byte count; each case derives the output size from it. E.g. 24 input bytes give 48
        // for one-byte samples, 16 for three-byte samples and 6 for eight-byte samples.
        int i2 = limit - position;
        switch (this.inputAudioFormat.encoding) {
            case 3:
                i = i2 * 2;
                break;
            case 4:
                i = i2 / 2;
                break;
            case 21:
                i = (i2 / 3) * 2;
                break;
            case 22:
                i = i2 / 2;
                break;
            case 268435456:
                i = i2;
                break;
            case 1342177280:
                i = (i2 / 3) * 2;
                break;
            case 1610612736:
                i = i2 / 2;
                break;
            case 1879048192:
                i = i2 / 4;
                break;
            default:
                // An encoding outside the list calls Assertions.fail and returns before any output
                // buffer is replaced.
                Assertions.fail();
                return;
        }
        ByteBuffer output = replaceOutputBuffer(i);
        byte b;
        short sample;
        switch (this.inputAudioFormat.encoding) {
            case 3:
                while (position < limit) {
                    // One-byte samples are unsigned. Subtracting 128 recenters them, and the
                    // result becomes the high byte over a zero low byte. E.g. 0xFF gives 127,
                    // written as 0x00 then 0x7F.
                    b = (byte) (((byteBuffer.get(position) & 255) - 128) & 255);
                    output.put((byte) 0);
                    output.put(b);
                    position += 1;
                }
                break;
            case 4:
                while (position < limit) {
                    // Floats are clamped to [-1, 1] and scaled by 32767. E.g. 0.5 gives 16383
                    // after truncation, written as 0xFF then 0x3F.
                    sample = (short) (int) (MathUtils.clamp(byteBuffer.getFloat(position), -1.0f, 1.0f) * 32767.0f);
                    output.put((byte) (sample & 255));
                    output.put((byte) ((sample >> 8) & 255));
                    position += 4;
                }
                break;
            case 21:
                while (position < limit) {
                    // Three-byte samples keep their upper two bytes, at offsets 1 and 2, in
                    // low-high order, and drop the lowest byte.
                    output.put(byteBuffer.get(position + 1));
                    output.put(byteBuffer.get(position + 2));
                    position += 3;
                }
                break;
            case 22:
                while (position < limit) {
                    // Four-byte samples keep the bytes at offsets 2 and 3, their upper half, in
                    // low-high order.
                    output.put(byteBuffer.get(position + 2));
                    output.put(byteBuffer.get(position + 3));
                    position += 4;
                }
                break;
            case 268435456:
                while (position < limit) {
                    // In this case and the next two, the source bytes come most significant first.
                    // The bytes at offsets 1 and 0 are written swapped to get low-high order, and
                    // any further bytes are dropped.
                    output.put(byteBuffer.get(position + 1));
                    output.put(byteBuffer.get(position));
                    position += 2;
                }
                break;
            case 1342177280:
                while (position < limit) {
                    output.put(byteBuffer.get(position + 1));
                    output.put(byteBuffer.get(position));
                    position += 3;
                }
                break;
            case 1610612736:
                while (position < limit) {
                    output.put(byteBuffer.get(position + 1));
                    output.put(byteBuffer.get(position));
                    position += 4;
                }
                break;
            case 1879048192:
                while (position < limit) {
                    double d = byteBuffer.getDouble(position);
                    // Doubles are clamped to [-1, 1] and scaled by 32767, the same way as floats.
                    sample = (short) (int) (Math.max(-1.0d, Math.min(d, 1.0d)) * 32767.0d);
                    output.put((byte) (sample & 255));
                    output.put((byte) ((sample >> 8) & 255));
                    position += 8;
                }
                break;
            default:
                Assertions.fail();
                return;
        }
        ((Buffer) byteBuffer).position(byteBuffer.limit());
        ((Buffer) output).flip();
    }

    @Override
    public final AudioFormat configure(AudioFormat audioFormat) throws UnhandledAudioFormatException {
        int i = audioFormat.encoding;
        // Any listed encoding is accepted. Encoding 2 returns AudioFormat.NOT_SET because it
        // already matches the output; the others keep their rate and channel count with encoding
        // 2. Anything else throws UnhandledAudioFormatException.
        if (i == 3 || i == 2 || i == 268435456 || i == 21 || i == 1342177280 || i == 22 || i == 1610612736 || i == 4 || i == 1879048192) {
            return i != 2 ? new AudioFormat(audioFormat.sampleRate, audioFormat.channelCount, 2) : AudioFormat.NOT_SET;
        } else {
            throw new UnhandledAudioFormatException(audioFormat);
        }
    }
}
