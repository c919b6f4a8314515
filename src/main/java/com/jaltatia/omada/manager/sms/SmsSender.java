/*
 * Sends one text message per call through the Twilio REST API, using the credentials and sender
 * number fixed at construction, and reports the outcome as a boolean instead of throwing.
 */
package com.jaltatia.omada.manager.sms;

import com.twilio.http.TwilioRestClient;
import com.twilio.rest.api.v2010.account.Message;
import com.twilio.rest.api.v2010.account.MessageCreator;
import com.twilio.type.PhoneNumber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsSender {
    private static Logger log = LoggerFactory.getLogger(SmsSender.class);

    private String accountSid;

    private String authToken;

    private String fromNumber;

    public SmsSender(String accountSid, String authToken, String fromNumber) {
        this.accountSid = accountSid;
        this.authToken = authToken;
        this.fromNumber = fromNumber;
    }

    public boolean sendSms(String to, String text) {
        // A new client is built from the stored credentials on every call; no client is kept
        // between sends.
        TwilioRestClient client = new TwilioRestClient.Builder(accountSid, authToken).build();
        MessageCreator msgCreator = new MessageCreator(new PhoneNumber(to), new PhoneNumber(fromNumber), text);
        // Any exception thrown while creating the message is logged at warn level and returned as
        // false, so callers only see the boolean.
        try {
            Message msg = msgCreator.create(client);
            // The message id is read only when debug logging is on.
            if (log.isDebugEnabled()) {
                String messageId = msg.getSid();
                log.debug("Twilio message sent, msgId: {}", messageId);
            }

        } catch (Exception e) {
            log.warn("Send message failed.", e);
            return false;
        }
        return true;
    }

}
