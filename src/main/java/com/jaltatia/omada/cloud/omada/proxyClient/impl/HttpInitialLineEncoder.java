/*
 * Writes the first line of an HTTP message for Netty's HTTP encoder, which calls encodeInitialLine
 * before it writes headers and body. A response becomes version, space, status code, space, reason
 * phrase and CRLF. A request becomes method, space, URI, space, version and CRLF. Before a request
 * URI is written, an empty URI or an absolute URI with no path gets a trailing '/', so the request
 * target is never bare. Any other message type writes nothing and is only logged.
 */
package com.jaltatia.omada.cloud.omada.proxyClient.impl;

import static io.netty.handler.codec.http.HttpConstants.SP;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http.HttpMessage;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectEncoder;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.CharsetUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpInitialLineEncoder extends HttpObjectEncoder<HttpMessage> {
    private static Logger logger = LoggerFactory.getLogger(HttpInitialLineEncoder.class);

    private static final char pathSeparator = '/';
    private static final byte[] lineTerminator = new byte[] { 0x0D, 0x0A };

    @Override
    public boolean acceptOutboundMessage(Object msg) throws Exception {
        return super.acceptOutboundMessage(msg);
    }

    @Override
    protected void encodeInitialLine(ByteBuf buf, HttpMessage message) throws Exception {
        if (message instanceof HttpResponse) {
            HttpResponse response = (HttpResponse) message;
            writeVersion(response.protocolVersion(), buf);
            buf.writeByte(SP);
            writeStatus(response.status(), buf);
            buf.writeBytes(lineTerminator);

        } else if (message instanceof HttpRequest) {
            HttpRequest request = (HttpRequest) message;
            writeMethod(request.method(), buf);
            buf.writeByte(SP);

            String uri = request.uri();
            //uri still need append '/', even if there is no path
            if (uri.length()==0){
                uri += pathSeparator;
            }
            else {
                int start = uri.indexOf("://");
                if (start != -1 && uri.charAt(0) != pathSeparator) {
                    start += 3;
                    // Begin to find separator starts from host name
                    int index = uri.lastIndexOf('/');
                    if (index <= start) {// no path, only host name
                        //Append "/"
                        uri += pathSeparator;
                    }
                }
            }

            // The URI is encoded as UTF-8, while the method and version go through writeAscii.
            buf.writeBytes(uri.getBytes(CharsetUtil.UTF_8)); // URI
            buf.writeByte(SP);
            writeVersion(request.protocolVersion(), buf);
            buf.writeBytes(lineTerminator); // CRLF

        } else {
            logger.warn("{}", buf);
        }

    }

    private void writeVersion(HttpVersion version, ByteBuf buf) {
        writeAscii(version.text(), buf);
    }

    private void writeAscii(CharSequence cs, ByteBuf buf) {
        // Writes the low byte of each char, which matches ASCII for the version, method and status
        // text passed in here.
        for (int i = 0, len = cs.length(); i < len; i++) {
            buf.writeByte((byte) cs.charAt(i));
        }
    }

    private void writeStatus(HttpResponseStatus status, ByteBuf buf) {
        writeAscii(String.valueOf(status.code()), buf);
        buf.writeByte(SP);
        // Produces, for example, "200 OK" for a 200 status.
        writeAscii(String.valueOf(status.reasonPhrase()), buf);
    }

    private void writeMethod(HttpMethod method, ByteBuf buf) {
        writeAscii(method.name(), buf);
    }

}
