/*
 * Builds RADIUS Access-Requests that can add a Message-Authenticator after the normal request
 * attributes are encoded. Signing happens inside encodeRequestAttributes, so setSignPacket must be
 * called before the packet is encoded.
 */
package com.jaltatia.omada.service.site.portal.radius;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.tinyradius.attribute.RadiusAttribute;
import org.tinyradius.packet.AccessRequest;
import org.tinyradius.util.RadiusUtil;

/**
 * Access-Request that can carry a Message-Authenticator attribute (RFC 3579): an HMAC-MD5 over the
 * whole packet, keyed by the shared secret, computed while the attribute value is still zero.
 */
public class SignedAccessRequest extends AccessRequest {

    /**
     * RADIUS attribute type of Message-Authenticator.
     */
    private static final int MESSAGE_AUTHENTICATOR = 80;

    private static final int RADIUS_HEADER_LENGTH = 20;

    /**
     * False by default, so requests go out unsigned unless setSignPacket(true) is called.
     */
    private boolean signPacket;

    public SignedAccessRequest(String userName, String userPassword) {
        super(userName, userPassword);
    }

    public void setSignPacket(boolean signPacket) {
        this.signPacket = signPacket;
    }

    @Override
    protected void encodeRequestAttributes(String sharedSecret) {
        super.encodeRequestAttributes(sharedSecret);
        if (!signPacket) {
            return;
        }
        // Removing it first keeps a single Message-Authenticator when the packet is encoded more
        // than once.
        removeAttributes(MESSAGE_AUTHENTICATOR);
        // Sixteen zero bytes hold the place. The HMAC-MD5 digest is also 16 bytes, so the length
        // hashed below stays correct after the swap.
        RadiusAttribute messageAuthenticator = new RadiusAttribute(MESSAGE_AUTHENTICATOR, new byte[16]);
        addAttribute(messageAuthenticator);
        try {
            byte[] attributes = getAttributeBytes();
            // Header plus attributes. For example, 60 attribute bytes give 80, hashed as high byte
            // 0 and low byte 80.
            int length = RADIUS_HEADER_LENGTH + attributes.length;
            Mac hmac = Mac.getInstance("HmacMD5");
            hmac.init(new SecretKeySpec(RadiusUtil.getUtf8Bytes(sharedSecret), "HmacMD5"));
            hmac.update((byte) getPacketType());
            hmac.update((byte) getPacketIdentifier());
            hmac.update((byte) (length >> 8));
            hmac.update((byte) length);
            hmac.update(getAuthenticator());
            hmac.update(attributes);
            messageAuthenticator.setAttributeData(hmac.doFinal());
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Failed to sign RADIUS packet", e);
        }
    }
}
