/*
 * Round-trips an inform message through DeviceMessageEncoder and DeviceMessageDecoder on embedded
 * channels, and checks that a frame too short to be a message yields nothing. The encoder's bytes
 * go straight into the decoder, so the test shows the two agree with each other, not that they
 * match a fixed wire format. The decoded message must have its device type resolved from the
 * header's "ap" and its body typed as EapInformBody. MACs must be turned from colon lower-case
 * form into dash upper-case form, both in the header and nested in the rogue AP list.
 */
package com.jaltatia.omada.device.net.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.message.DecodedDeviceMessage;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.MessageType;
import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.header.DeviceHeader;
import com.jaltatia.omada.device.message.manage.inform.eap.RogueApStats;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class DeviceMessageCodecTest {

    @Test
    void anInformWrittenByTheEncoderIsReadBackWithItsDeviceBodyAndMacsInTheControllerForm() {
        DeviceHeader header = new DeviceHeader();
        header.setVersion("1.0");
        header.setDevice("ap");
        header.setMac("aa:bb:cc:dd:ee:ff");
        // An inform request from an "ap" device is the case the test expects to decode into an
        // EapInformBody.
        header.setType(MessageType.INFORM_REQUEST.getValue());
        header.setError(0);
        RogueApStats rogue = new RogueApStats();
        rogue.setMac("11:22:33:44:55:66");
        EapInformBody body = new EapInformBody();
        body.setRogueApList(Collections.singletonList(rogue));
        DeviceMessage message = new DeviceMessage();
        message.setHeader(header);
        message.setBody(body);

        EmbeddedChannel encoder = new EmbeddedChannel(new DeviceMessageEncoder());
        // writeOutbound returns true only if something reached the outbound buffer, so this proves
        // the encoder emitted a frame.
        assertTrue(encoder.writeOutbound(message));
        ByteBuf wire = encoder.readOutbound();
        EmbeddedChannel decoder = new EmbeddedChannel(new DeviceMessageDecoder());
        // The encoded buffer is passed on unchanged; writeInbound returns true only when the
        // decoder produced a message.
        assertTrue(decoder.writeInbound(wire));
        DecodedDeviceMessage decoded = decoder.readInbound();

        assertEquals(DeviceTypeEnum.AP, decoded.getDeviceType());
        assertEquals("AA-BB-CC-DD-EE-FF", decoded.getHeader().getMac());
        assertTrue(decoded.getBody() instanceof EapInformBody);
        // The rogue AP's MAC is converted too, so the conversion reaches into the body and not
        // just the header.
        assertEquals("11-22-33-44-55-66", ((EapInformBody) decoded.getBody()).getRogueApList().get(0).getMac());
    }

    @Test
    void aFrameTooShortToBeAMessageIsDropped() {
        EmbeddedChannel decoder = new EmbeddedChannel(new DeviceMessageDecoder());
        // The two-byte "{}" frame is too short for the decoder, so writeInbound returns false and
        // nothing is queued. EmbeddedChannel would rethrow a decoder exception here, so the frame
        // is dropped without one.
        assertFalse(decoder.writeInbound(Unpooled.copiedBuffer("{}", StandardCharsets.UTF_8)));
        assertNull(decoder.readInbound());
    }
}
