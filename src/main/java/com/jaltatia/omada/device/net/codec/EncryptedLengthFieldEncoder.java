/*
 * Writes each outbound ByteBuf as two RC4-encrypted buffers. The first is a length prefix of 1, 2
 * or 4 bytes holding the payload size, and the second is the payload. Both are encrypted with the
 * key given to the constructor, which checks the prefix width and copies the key.
 */
package com.jaltatia.omada.device.net.codec;

import com.jaltatia.omada.common.util.ByteUtil;
import com.jaltatia.omada.common.util.crypto.Rc4Util;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class EncryptedLengthFieldEncoder extends MessageToMessageEncoder {

    private int lengthFieldLength;
    private byte[] encryptKey;

    /**
     * Only the widths 1, 2 and 4 are accepted, and a null key is rejected. Cloning the key means
     * later changes to the caller's array do not affect this encoder.
     */
    public EncryptedLengthFieldEncoder(int lengthFieldLength, byte[] encryptKey) {
        if (lengthFieldLength != 1 && lengthFieldLength != 2 && lengthFieldLength != 4) {
            throw new IllegalArgumentException("lengthFieldLength must be either 1, 2, or 4 : " + lengthFieldLength);
        }
        if (encryptKey == null) {
            throw new NullPointerException("encryptKey");
        }
        this.lengthFieldLength = lengthFieldLength;
        this.encryptKey = encryptKey.clone();
    }

    /**
     * The prefix buffer is added to out before the payload buffer, so it is written first. Each
     * part is passed to rc4Crypt separately with the same key.
     */
    protected void encodeFrame(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        int length = msg.readableBytes();
        if (length < 0) {
            throw new IllegalArgumentException("frame length (" + length + ") is less than zero");
        }

        byte[] data;
        switch (lengthFieldLength) {
            case 1:
                // The prefix must hold the size. A 300-byte payload fails with a 1-byte prefix
                // because 300 ≥ 256, but passes with a 2-byte prefix because 300 < 65536.
                if (length >= 256) {
                    throw new IllegalArgumentException("length does not fit into a byte: " + length);
                }
                data = Rc4Util.rc4Crypt(ByteUtil.byteToBytes((byte) length), encryptKey);
                out.add(ctx.alloc().buffer(1).writeBytes(data));
                break;
            case 2:
                if (length >= 65536) {
                    throw new IllegalArgumentException("length does not fit into a short integer: " + length);
                }
                data = Rc4Util.rc4Crypt(ByteUtil.shortToBytes((short) length), encryptKey);
                out.add(ctx.alloc().buffer(2).writeBytes(data));
                break;
            case 4:
                // A 4-byte prefix has no upper bound check, because readableBytes already fits in
                // an int.
                data = Rc4Util.rc4Crypt(ByteUtil.intToBytes(length), encryptKey);
                out.add(ctx.alloc().buffer(4).writeBytes(data));
                break;
            default:
                // The constructor limits lengthFieldLength to 1, 2 or 4, so this branch cannot be
                // reached.
                throw new Error("should not reach here");
        }
        // Copying every readable byte moves msg's reader index to its writer index.
        byte[] msgData = new byte[length];
        msg.readBytes(msgData);
        byte[] dataEncrypted = Rc4Util.rc4Crypt(msgData, encryptKey);
        out.add(ctx.alloc().buffer().writeBytes(dataEncrypted));
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, List out) throws Exception {
        ByteBuf buffer = (ByteBuf) msg;
        encodeFrame(ctx, buffer, out);
    }
}
