/*
 * Sends plain-text UTF-8 mail over SMTP or SMTPS with JavaMail. The constructor reads the server
 * from the MailConfig once and builds the From header, a Session from per-protocol properties, and
 * an unconnected Transport. Every public send method goes through sendAll, which connects on
 * demand and sends one separate message per recipient through sendSingle. The caller then closes
 * the connection with disconnect. All calls on one instance share the connection state held in the
 * transport field.
 */
package com.jaltatia.omada.manager.email;

import com.jaltatia.omada.common.exception.MailSendException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmtpMailSender implements MailSender {
    public static final boolean enabled = true;

    private MailServer mailServer;
    private MailConfig mailConfig;
    private Transport transport;
    private Session session;
    private String fromAddress;
    /**
     * Both timeouts are read only when buildProperties runs in the constructor, so the session
     * keeps the values given here.
     */
    private int connectionTimeout;
    private int timeout;

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Later changes to mailConfig are not seen here. setMailServer changes the server used for
     * connecting and for the CC address, but session, transport and fromAddress keep the values
     * built now.
     */
    public SmtpMailSender(MailConfig mailConfig, int connectionTimeout, int timeout) {
        setMailConfig(mailConfig);
        setMailServer(mailConfig.getMailServer());
        this.connectionTimeout = connectionTimeout;
        this.timeout = timeout;
        // With no server, session and transport stay null, so a later send fails inside sendAll's
        // try block and reaches the caller as MailSendException.
        if (mailServer == null) {
            return;
        }

        transport = null;
        session = null;

        // encode the sender name as UTF-8 so non-ASCII names are allowed
        String senderName;
        try {
            if (mailServer.getSenderName() == null)
                senderName = "";
            else
                senderName = MimeUtility.encodeText(mailServer.getSenderName(), "UTF-8", null);
        } catch (UnsupportedEncodingException e) {
            senderName = "";
        }
        // Example: sender name Ops and address X give Ops<X>; a null name gives <X>.
        fromAddress = senderName + "<" + mailServer.getSenderAddress() + ">";
        try {
            session = Session.getInstance(buildProperties(mailServer));
            // 调试smtp报文交互
            session.setDebug(true);
            // The protocol chosen here must match the key prefix chosen in buildProperties,
            // because smtps reads only mail.smtps.* settings and smtp only mail.smtp.*.
            if(Boolean.TRUE.equals(mailServer.getSslEnable())) {
                transport = session.getTransport("smtps");
            } else {
                transport = session.getTransport("smtp");
            }
        } catch (GeneralSecurityException | NumberFormatException | MessagingException e)  {
            logger.warn(e.toString(), e);
        }
    }

    @Override
    public void send(MailInfo mail) throws MailSendException {
        sendAll(mail.getRecipients(), mail.getSubject(), mail.getContents(),
                null, "text/plain;charset=UTF-8");
        disconnect();
    }
    @Override
    public void sendBatch(List<MailInfo> mails) throws MailSendException {
        // A failed mail is logged and skipped, so the rest of the batch still goes out. The
        // connection opened for the first mail is reused until disconnect runs at the end.
        for (MailInfo mail : mails) {
            try {
                sendAll(mail.getRecipients(), mail.getSubject(), mail.getContents(),
                        null, "text/plain;charset=UTF-8");
            } catch (Exception e) {
                logger.warn("Failed to send an email {}", e);
            }
        }
        disconnect();
    }
    @Override
    public void sendToRecipients(List<String> recipients, String subject, String contents) throws MailSendException {

        sendAll(recipients, subject, contents, null, "text/plain;charset=UTF-8");
        disconnect();
    }
    @Override
    public void sendToRecipientsWithAttachments(List<String> recipients, String subject, String contents, List<String> attachments) throws MailSendException {
        // Existence and directory checks on these paths happen later, once per message, in
        // sendSingle. A null list throws NullPointerException before anything is sent.
        File[] files = new File[attachments.size()];
        for (int i=0; i<files.length; i++)
            files[i] = new File(attachments.get(i));


        sendAll(recipients, subject, contents, files, "text/plain;charset=UTF-8");
        disconnect();
    }

    /**
     * Sends a real mail to the argument's sender address and returns true if no MailSendException
     * arises. Only that address is read from the argument; the connection uses this instance's own
     * server and transport.
     */
    public Boolean testConnection(MailServer mailServer) {
        String sender = mailServer.getSenderAddress();
        if(sender == null || sender.isEmpty()) {
            System.err.println("Sender is null.");
            return false;
        }


        List<String> recipients = new ArrayList<>();
        recipients.add(sender);
        try {
            sendToRecipients(recipients, "The test email", "This is a test email.");
        } catch (MailSendException e) {
            return false;
        }

        return true;
    }

    /**
     * Two recipients give two separate messages. The first recipient that fails stops the loop, so
     * later recipients are not sent to. Any exception, runtime ones included, is rethrown as a new
     * MailSendException that carries only the message text.
     */
    private void sendAll(List<String> recipients, String subject, String contents, File[] attachments, String cType) throws MailSendException {

        try {
            // the transport stays open between the mails of a batch
            if (!transport.isConnected()) {
                transport.connect(mailServer.getSmtpServer(), mailServer.getPort(), mailServer.getUsername(), mailServer.getPassword());
            }

            for (String recipient : recipients) {
                sendSingle(recipient, subject, contents, attachments, cType);
            }

        } catch (Exception e) {
            throw new MailSendException(e.getMessage());
        }

    }

    /**
     * Each message is addressed TO the recipient, and the configured sender address is always
     * added as CC. Without attachments the body is the contents string typed by cType. With
     * attachments it becomes a multipart whose first part is the body and each further part one
     * file.
     */
    private void sendSingle(String recipient, String subject, String contents, File[] attachments, String cType) throws MailSendException {

        try {
            MimeMessage message = new MimeMessage(session);

            // add from, sender address
            message.setFrom(new InternetAddress(fromAddress));

            message.addRecipient(Message.RecipientType.CC, new InternetAddress(mailServer.getSenderAddress()));

            message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));

            message.setSubject(subject, "UTF-8");

            message.setSentDate(new Date());
            if (attachments == null || attachments.length == 0) {
                message.setContent(contents, cType);
            } else {
                MimeMultipart multipart = new MimeMultipart();
                BodyPart bodyPart = new MimeBodyPart();
                bodyPart.setContent(contents, cType);
                multipart.addBodyPart(bodyPart);
                for (File f : attachments) {
                    // A missing file or a directory aborts this message with
                    // IllegalArgumentException, which the catch below wraps into MailSendException
                    // with its cause kept.
                    if (!f.exists())
                        throw new IllegalArgumentException("file is not exists");

                    if (f.isDirectory())
                        throw new IllegalArgumentException("Failed to send a Directory");

                    bodyPart = new MimeBodyPart();
                    FileDataSource fds = new FileDataSource(f);
                    DataHandler dh = new DataHandler(fds);
                    bodyPart.setDataHandler(dh);
                    bodyPart.setFileName(MimeUtility.encodeWord(f.getName(), "UTF-8", null));
                    multipart.addBodyPart(bodyPart);
                }
                message.setContent(multipart);
            }

            // 调用transport发送报文
            transport.sendMessage(message, message.getAllRecipients());
        } catch (Exception e) {
            MailSendException cause = new MailSendException("Failed to send a email: " + e.getMessage());
            cause.initCause(e);
            throw cause;
        }
    }

    /**
     * Close failures are only logged, so callers never see them.
     */
    private void disconnect() {
        if (transport != null) {
            try {
                transport.close();
            } catch (MessagingException e) {
                logger.error("Failed to close the EmailSender");
            }
        }
    }

    /**
     * Example: with SSL off and timeouts 5000 and 10000, the result holds mail.smtp.host,
     * mail.smtp.auth, mail.smtp.connectiontimeout=5000 and mail.smtp.timeout=10000. With SSL on,
     * the same keys use the mail.smtps prefix, plus ssl.enable and ssl.checkserveridentity.
     */
    private Properties buildProperties(MailServer server) throws GeneralSecurityException {
        // Cloning lets JVM-wide mail settings still apply while keeping the puts below out of the
        // global system properties.
        final Properties props = (Properties) System.getProperties().clone();
        // JVM host and auth values for both protocols are dropped, so they cannot mix with this
        // server's values.
        clearConflictingProperties(props);
        final boolean ssl = Boolean.TRUE.equals(server.getSslEnable());
        final String host = server.getSmtpServer();
        // A null flag counts as false, and the result is stored as the text true or false.
        final String auth = String.valueOf(Boolean.TRUE.equals(server.getAuthEnable()));
        final String protocol = ssl ? "smtps" : "smtp";
        // with SSL, verify the server certificate and the server's host name
        if(ssl) {
            props.put("mail.smtps.ssl.enable", "true");
            props.put("mail.smtps.ssl.checkserveridentity", "true");
        }
        props.put("mail." + protocol + ".host", host);
        props.put("mail." + protocol + ".auth", auth);
        props.put("mail." + protocol + ".connectiontimeout", String.valueOf(connectionTimeout));
        props.put("mail." + protocol + ".timeout", String.valueOf(timeout));
        return props;
    }

    private void clearConflictingProperties(Properties props) {
        props.remove("mail.smtp.host");
        props.remove("mail.smtp.auth");
        props.remove("mail.smtps.host");
        props.remove("mail.smtps.auth");
    }

    public MailServer getMailServer() {
        return mailServer;
    }

    public void setMailServer(MailServer mailServer) {
        this.mailServer = mailServer;
    }

    public MailConfig getMailConfig() {
        return mailConfig;
    }

    public void setMailConfig(MailConfig mailConfig) {
        this.mailConfig = mailConfig;
    }
}
