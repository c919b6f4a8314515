package com.jaltatia.omada.device.net.codec;

import com.jaltatia.omada.common.util.crypto.Rc4Util;
import com.jaltatia.omada.common.util.ByteUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.TooLongFrameException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Length-prefixed frame decoder. The 4-byte length field and the frame payload are both decrypted
 * with the key. The decoded length excludes the length field itself. Frames over maxFrameLength
 * are skipped, across as many reads as needed.
 */
public class EncryptedFrameDecoder extends ByteToMessageDecoder {
    public final Logger log = LoggerFactory.getLogger(getClass());

    private final int maxFrameLength;
    private final int lengthFieldLength;
    private final int initialBytesToStrip;
    private final boolean failFast;
    /**
     * Discard state persists between decode calls, so one instance serves only one channel.
     */
    private boolean discarding;
    private long tooLongFrameLength;
    private long bytesToDiscard;

    //解密密钥
    private byte[] decryptKey = null;

    /**
     * Creates a new instance.
     *
     * @param maxFrameLength       the maximum length of the frame.  If the length of the frame is
     *                             greater than this value, {@link TooLongFrameException} will be
     *                             thrown.
     * @param lengthFieldLength    the length of the length field
     * @param initialBytesToStrip  the number of first bytes to strip out from the decoded frame
     * @param decryptKey           解密帧的密钥
     */
    public EncryptedFrameDecoder(
            int maxFrameLength,
            int lengthFieldLength,
            int initialBytesToStrip, byte[] decryptKey) {
        // Defaults to failFast, which throws as soon as an oversized frame is seen.
        this(maxFrameLength, lengthFieldLength, initialBytesToStrip, decryptKey, true);
    }

    /**
     * Creates a new instance.
     *
     * @param maxFrameLength       the maximum length of the frame.  If the length of the frame is
     *                             greater than this value, {@link TooLongFrameException} will be
     *                             thrown.
     * @param lengthFieldLength    the length of the length field
     * @param initialBytesToStrip  the number of first bytes to strip out from the decoded frame
     * @param decryptKey           解密密钥
     * @param failFast             If <tt>true</tt>, a {@link TooLongFrameException} is thrown as
     *                             soon as the decoder notices the length of the frame will exceed <tt>maxFrameLength</tt>
     *                             regardless of whether the entire frame has been read. If
     *                             <tt>false</tt>,
     *                             a {@link TooLongFrameException} is thrown after the entire frame
     *                             that
     *                             exceeds <tt>maxFrameLength</tt> has been read.
     */
    public EncryptedFrameDecoder(
            int maxFrameLength,
            int lengthFieldLength,
            int initialBytesToStrip, byte[] decryptKey,
            boolean failFast) {

        if (maxFrameLength <= 0) {
            throw new IllegalArgumentException(
                    "maxFrameLength must be a positive integer: " +
                            maxFrameLength);
        }
        if (initialBytesToStrip < 0) {
            throw new IllegalArgumentException(
                    "initialBytesToStrip must be a non-negative integer: " +
                            initialBytesToStrip);
        }
        if (decryptKey == null) {
            throw new NullPointerException("decryptKey");
        }

        this.maxFrameLength = maxFrameLength;
        // Not validated here; any value other than 4 fails on the first decode in
        // getFrameLengthField.
        this.lengthFieldLength = lengthFieldLength;
        this.initialBytesToStrip = initialBytesToStrip;
        this.failFast = failFast;
        // The key is cloned, so later changes to the caller's array do not affect decryption.
        this.decryptKey = decryptKey.clone();
    }

    @Override
    protected final void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        Object decoded = decodeFrame(ctx, in);
        if (decoded != null) {
            out.add(decoded);
        }
    }

    /**
     * Create a frame out of the {@link ByteBuf} and return it.
     *
     * @param ctx    the {@link ChannelHandlerContext} which this {@link ByteToMessageDecoder} belongs to
     * @param buffer the {@link ByteBuf} from which to read data
     * @return frame            the {@link ByteBuf} which represent the frame or {@code null} if no frame
     * could
     * be created.
     */
    protected Object decodeFrame(ChannelHandlerContext ctx, ByteBuf buffer) throws Exception {
        // Skips whatever remains of an oversized frame. Once nothing is left to skip,
        // failIfNecessary resets the state and may throw.
        if (discarding) {
            long bytesToDiscard = this.bytesToDiscard;
            int localBytesToDiscard = (int) Math.min(bytesToDiscard, buffer.readableBytes());
            buffer.skipBytes(localBytesToDiscard);
            bytesToDiscard -= localBytesToDiscard;
            this.bytesToDiscard = bytesToDiscard;

            failIfNecessary(false);
        }


        log.trace("Readable bytes: {}", buffer.readableBytes());
        // Returning null makes ByteToMessageDecoder wait for more bytes before calling again.
        if (buffer.readableBytes() < lengthFieldLength) {
            return null;
        }

        // The reader index is left unchanged, so an incomplete frame is read again from its start
        // on the next call.
        long frameLength = getFrameLengthField(buffer, lengthFieldLength);
        if (frameLength < 0) {
            // The bad length field is consumed so the next call does not fail on the same bytes.
            buffer.skipBytes(lengthFieldLength);
            throw new CorruptedFrameException(
                    "negative pre-adjustment length field: " + frameLength);
        }

        // Example: a decrypted length of 100 with a 4-byte field gives 104 bytes. With
        // initialBytesToStrip 4, the 100 payload bytes are decrypted and passed on.
        frameLength += lengthFieldLength;

        // Example: maxFrameLength 1024, frame 2000, 500 bytes readable. Discard is 1500, the 500
        // bytes are skipped now and the 1500 in later calls.
        if (frameLength > maxFrameLength) {
            long discard = frameLength - buffer.readableBytes();
            tooLongFrameLength = frameLength;

            // A discard of exactly 0 takes the else branch with bytesToDiscard 0. failIfNecessary
            // then resets the state at once.
            if (discard < 0) {
                // buffer contains more bytes then the frameLength so we can discard all now
                buffer.skipBytes((int) frameLength);
            } else {
                // Enter the discard mode and discard everything received so far.
                discarding = true;
                bytesToDiscard = discard;
                buffer.skipBytes(buffer.readableBytes());
            }
            failIfNecessary(true);
            return null;
        }

        // never overflows because it's less than maxFrameLength
        int frameLengthInt = (int) frameLength;
        if (buffer.readableBytes() < frameLengthInt) {
            return null;
        }

        // When the strip count exceeds the whole frame, the frame is consumed before throwing so
        // decoding can resume at the next frame.
        if (initialBytesToStrip > frameLengthInt) {
            buffer.skipBytes(frameLengthInt);
            throw new CorruptedFrameException(
                    "Adjusted frame length (" + frameLength + ") is less " +
                            "than initialBytesToStrip: " + initialBytesToStrip);
        }

        buffer.skipBytes(initialBytesToStrip);

        // extract frame
        int readerIndex = buffer.readerIndex();
        int actualFrameLength = frameLengthInt - initialBytesToStrip;
        // extractFrame reads through a slice and does not move the reader index. It is advanced
        // here past the stripped frame.
        ByteBuf frame = extractFrame(ctx, buffer, readerIndex, actualFrameLength);
        buffer.readerIndex(readerIndex + actualFrameLength);
        return frame;
    }

    /**
     * Decodes the specified region of the buffer into an unadjusted frame length.  The default
     * implementation decrypts a 4-byte length field with the decrypt key.  Override this method
     * to decode the length field encoded differently.  Note that this method leaves the
     * {@code readerIndex} of the specified buffer unchanged.
     *
     * @throws DecoderException if failed to decode the specified region
     */
    protected long getFrameLengthField(ByteBuf buffer, int length) {
        // Only a 4-byte length field is supported. Its bytes are decrypted as a unit, and the
        // reader index is restored afterwards.
        switch (length) {
            case 4:
                byte[] bytes = new byte[4];
                buffer.readBytes(bytes);
                buffer.readerIndex(buffer.readerIndex() - 4);
                return ByteUtil.toLong(Rc4Util.rc4Crypt(bytes, decryptKey));
            default:
                throw new DecoderException(
                        "unsupported lengthFieldLength: " + lengthFieldLength + " (expected: 4)");
        }
    }

    /**
     * State is cleared before any throw, so the next frame parses normally. With failFast, the
     * exception is thrown only on first detection. Without it, the exception waits until the whole
     * oversized frame has been skipped.
     */
    private void failIfNecessary(boolean firstDetectionOfTooLongFrame) {
        if (bytesToDiscard == 0) {
            // Reset to the initial state and tell the handlers that
            // the frame was too large.
            long tooLongFrameLength = this.tooLongFrameLength;
            this.tooLongFrameLength = 0;
            discarding = false;
            if (!failFast ||
                (failFast && firstDetectionOfTooLongFrame)) {
                failTooLongFrame(tooLongFrameLength);
            }
        } else {
            // Keep discarding and notify handlers if necessary.
            if (failFast && firstDetectionOfTooLongFrame) {
                failTooLongFrame(tooLongFrameLength);
            }
        }
    }

    /**
     * Extract the frame from the given {@link ByteBuf}, decrypt it and return it.
     *
     * @param ctx    the {@link ChannelHandlerContext} which this {@link ByteToMessageDecoder} belongs to
     * @param buffer the {@link ByteBuf} from which to read data
     * @param index  the start index of byte buf
     * @param length the length of byte buf
     * @return frame the {@link ByteBuf} which represent the decrypted frame.
     */
    protected ByteBuf extractFrame(ChannelHandlerContext ctx, ByteBuf buffer, int index, int length) {
        // The payload is decrypted as one block. The result buffer starts at the encrypted length
        // and grows if the decrypted output is longer.
        byte[] frame = new byte[length];
        buffer.slice(index, length).readBytes(frame);
        byte[] decodedFrame = Rc4Util.rc4Crypt(frame, decryptKey);
        ByteBuf result = ctx.alloc().buffer(length);
        result.writeBytes(decodedFrame);
        return result;
    }

    private void failTooLongFrame(long frameLength) {
        if (frameLength > 0) {
            throw new TooLongFrameException(
                    "Adjusted frame length exceeds " + maxFrameLength +
                            ": " + frameLength + " - discarded");
        } else {
            throw new TooLongFrameException(
                    "Adjusted frame length exceeds " + maxFrameLength +
                            " - discarding");
        }
    }
}
