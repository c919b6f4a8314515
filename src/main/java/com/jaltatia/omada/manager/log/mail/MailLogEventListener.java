/*
 * Receives batches of mail logs from an event bus and turns them into alert emails. Logs with no
 * site are mailed at once on a thread pool. Site logs wait in a per-site MailLogBuffer, and the
 * first log that finds no pending flush schedules a one-shot MailLogSendTask, which later drains
 * the buffer and calls sendLogMails. For each recipient, sendMail builds a subject and body, sends
 * them and records a success or failure log. Setter-injected repo services must be set before
 * events arrive.
 */
package com.jaltatia.omada.manager.log.mail;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogDTO;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.domain.entity.omada.global.setting.MailServerDO;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.user.UserDO;
import com.jaltatia.omada.domain.repository.omada.global.setting.GeneralSettingRepository;
import com.jaltatia.omada.manager.email.MailInfo;
import com.jaltatia.omada.manager.email.MailSenderImpl;
import com.jaltatia.omada.manager.email.MailServer;
import com.jaltatia.omada.manager.email.MailService;
import com.jaltatia.omada.manager.event.EventHandler;
import com.jaltatia.omada.manager.repository.global.setting.MailServerRepoService;
import com.jaltatia.omada.manager.repository.site.SiteRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.manager.repository.user.UserRepoService;
import com.jaltatia.omada.manager.support.DstUtils;
import com.jaltatia.omada.manager.support.FormatUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Handler of mail log.
 * 
 */
@KeepClassNameAndSetter
public class MailLogEventListener implements EventHandler<MailLogEvent> {

    private static final Logger LOGGER = LoggerFactory.getLogger( MailLogEventListener.class );

    /**
     * Package-private because MailLogSendTask removes a site's buffer from here when it flushes;
     * the next log for that site then creates a fresh buffer.
     */
    final Map<String, MailLogBuffer> pendingQueues = new ConcurrentHashMap<>( 128 );

    /**
     * Seconds, since scheduleFlush schedules in TimeUnit.SECONDS; used for site logs whose
     * interval is null or 0.
     */
    private static final int DEFAULT_INTERVAL = 5;

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Autowired
    private GeneralSettingRepository generalSettingRepository;

    private UserRepoService userRepoService;

    private MailServerRepoService mailServerRepoService;

    private SiteRepoService siteRepoService;

    /**
     * Package-private so MailLogSendTask can read the site's alert setting before sending.
     */
    SiteSettingRepoService siteSettingRepoService;

    @Override
    @Subscribe
    public void handle( MailLogEvent event ) {
        // A null or empty batch does nothing.
        if ( CollectionUtils.isEmpty( event.getLogs() ) ) {
            return;
        }

        List<MailLogDTO> toSend = new ArrayList<>();
        for ( MailLogDTO mldto : event.getLogs() ) {
            // A log with no site is treated as global and collected for immediate sending; every
            // other log is buffered under its site.
            if ( mldto.getLogDTO().getSite() == null ) {
                toSend.add( mldto );
            } else {
                // local log
                if ( mldto.getInterval() == null || mldto.getInterval() == 0 ) {
                    // Mutates the DTO itself, so the buffer created from it gets the default
                    // delay.
                    mldto.setInterval( DEFAULT_INTERVAL );
                }
                enqueueLog( mldto, mldto.getLogDTO().getSite() );
            }
        }

        // global log
        if ( !CollectionUtils.isEmpty( toSend ) ) {
            // Global logs skip buffering and go out as one batch on a pool thread, so handle does
            // not wait for SMTP.
            ThreadPools.tryExecute( () -> sendLogMails( null, toSend ) );
        }
    }

    /**
     * Add new mail log to mail pending queue.
     *
     * @param mail mail log
     * @param site site name
     */
    private void enqueueLog( MailLogDTO mail, String site ) {

        // The interval is read only when the buffer is created. Later logs with another interval
        // join the existing buffer and flush on its schedule; for example, a log with interval 30
        // arriving after a log with 5 created the buffer goes out with it after about 5 seconds.
        MailLogBuffer mailLogBuffer = pendingQueues.computeIfAbsent( site, s -> new MailLogBuffer( mail.getInterval() ) );
        Queue<MailLogDTO> logDTOS = mailLogBuffer.getQueue();

        // Holding the lock makes the offer and the future check one step relative to
        // MailLogSendTask's drain under the same lock.
        mailLogBuffer.getLock().lock();

        try {
            logDTOS.offer( mail );
            ScheduledFuture<?> future = mailLogBuffer.getFuture();
            // A flush is scheduled only when none is pending, so the first log of a burst starts
            // the timer and later ones ride on it. For example, logs at 0s, 2s and 4s with
            // interval 5 go out as one batch at about 5s.
            if ( future == null || future.isDone() ) {
                future = scheduleFlush( site, mailLogBuffer.getInterval() );
                mailLogBuffer.setFuture( future );
            }
        } finally {
            mailLogBuffer.getLock().unlock();
        }
    }

    private MailServer toMailServer( MailServerDO msdo ) {

        // No stored server means no MailServer; sendMail's guard treats a null server as not
        // configured.
        if ( msdo == null ) {
            return null;
        }

        MailServer mailServer = new MailServer();

        // SMTP-enabled and initialized are forced true so that the guard in sendMail accepts any
        // converted server; sendLogMails has already checked the stored SMTP flag.
        mailServer.setSmtpEnable( true );
        mailServer.setSmtpServer( msdo.getSmtpServer() );
        mailServer.setSslEnable( msdo.getSslEnable() );
        mailServer.setPort( msdo.getPort() );
        mailServer.setAuthEnable( msdo.getAuthEnable() );
        // With authentication, the login username is used as the sender address; without it, the
        // configured sender address is used.
        if ( msdo.getAuthEnable() ) {
            mailServer.setSenderAddress( msdo.getUsername() );
        } else {
            mailServer.setSenderAddress( msdo.getSenderAddress() );
        }
        mailServer.setUsername( msdo.getUsername() );
        mailServer.setPassword( msdo.getPassword() );
        mailServer.setChecked( true );
        mailServer.setInitialized( true );

        return mailServer;
    }

    void sendLogMails( String site, Collection<MailLogDTO> mails ) {
        if ( CollectionUtils.isEmpty( mails ) ) {
            return;
        }

        MailServerDO msdo = mailServerRepoService.getMailServer();
        // A missing server or an SMTP flag that is not TRUE, including null, stops all sending for
        // this batch.
        if ( msdo == null || !Boolean.TRUE.equals( msdo.getSmtpEnable() ) ) {
            LOGGER.debug( "MailServer is not set, stop sending alert emails." );
            return;
        }

        MailServer mailServer = toMailServer( msdo );

        if ( site == null ) {
            // Global logs go to the admins that allow alert email; site logs go to the site's users that allow it.
            List<UserDO> users = userRepoService.findAlertAdmins();

            if ( CollectionUtils.isEmpty( users ) ) {
                LOGGER.debug( "No root allows alert email, stop sending alert email." );
                return;
            }
            String defaultTimeZone;

            GeneralSettingDO gsdo = generalSettingRepository.findById( "generalSetting" ).orElse( null );
            // Global mails use the JVM default time zone unless the general setting document
            // exists, in which case its time zone replaces it.
            defaultTimeZone = TimeZone.getDefault().getID();
            if ( gsdo == null ) {
                LOGGER.warn( "Failed to find general setting, use current controller timezone to send email." );
            } else {
                defaultTimeZone = gsdo.getTimeZone();
            }

            // Each user gets a separate mail that carries the whole batch.
            for ( UserDO user : users ) {
                // per user per email 
                LOGGER.debug( "Sending {} logs to {}", mails.size(), user.getName() );
                // With no site name the header has no Site line, and "global" is passed as the key
                // used for time formatting and for the site of the result log.
                sendMail( mailServer, user.getEmail(), null, "global", defaultTimeZone, mails );
            }
        } else {
            // site mail
            List<UserDO> users = userRepoService.findAlertUsersBySite( site );
            if ( CollectionUtils.isEmpty( users ) ) {
                LOGGER.debug( "No user allows alert email, stop sending alert email." );
                return;
            }
            // The site record supplies the display name, key and time zone used in every
            // recipient's mail.
            SiteDO sdo = siteRepoService.getSite( site );

            for ( UserDO user : users ) {
                // per user per email
                LOGGER.debug( "Sending {} logs to {}", mails.size(), user.getName() );
                sendMail( mailServer, user.getEmail(), sdo.getName(), sdo.getKey(), sdo.getTimeZone(), mails );
            }
        }
    }

    private void sendMail( MailServer mailServer, String receiver, @Nullable String siteName, @Nullable String site, String timeZone,
                           Collection<MailLogDTO> mails ) {

        // Checked before sending; if any mail in the batch is itself a mail-result log, no new
        // result log is recorded for this send.
        boolean resultLog = containsMailResultLog( mails );
        String title = buildMailSubject( site, timeZone );
        String body = buildMailBody( title, siteName, site, timeZone, mails );
        MailInfo mailInfo = new MailInfo( receiver, title, body );
        // A new sender object is created for each recipient's mail.
        MailService mailService = new MailSenderImpl();
        // Reached with a null server or unset flags only if this method is called with a server
        // not built by toMailServer.
        if ( mailServer != null && Boolean.TRUE.equals( mailServer.getSmtpEnable() ) && Boolean.TRUE.equals( mailServer.getInitialized() ) ) {

            // The outcome of testConnection is not used; only the response of send decides which
            // result log is written.
            mailService.testConnection( mailServer );
            OperationResponse resp = mailService.send( mailInfo );

            // Stops a batch of mail-result logs from recording yet another mail-result log.
            if ( resultLog ) {
                // result mail, do not produce mail log
                return;
            }

            // The result log goes under the site key, or "Default" when the key is null, and
            // carries the masked receiver address.
            if ( !resp.success() ) {
                // send mail fl
                OmadaLogger.log( Optional.ofNullable( site ).orElse( "Default" ), LogEnum.LOG_MAIL_FL, FormatUtils.maskEmail( receiver ) );
            } else {
                // send mail ok
                OmadaLogger.log( Optional.ofNullable( site ).orElse( "Default" ), LogEnum.LOG_MAIL_OK, FormatUtils.maskEmail( receiver ) );
            }

        } else {
            LOGGER.warn( "Email server not set. Please check your settings and try again." );
        }

    }

    /**
     * Returns true on the first log whose key is the mail-failed or mail-ok key; one such log
     * suppresses result logging for the whole batch.
     */
    private boolean containsMailResultLog( Collection<MailLogDTO> mails ) {

        for ( MailLogDTO mail : mails ) {
            if ( Objects.equals( mail.getLogDTO().getKey(), LogEnum.LOG_MAIL_FL.key() )
                    || Objects.equals( mail.getLogDTO().getKey(), LogEnum.LOG_MAIL_OK.key() ) ) {
                return true;
            }
        }

        return false;
    }

    private ScheduledFuture<?> scheduleFlush( String siteName, int interval ) {

        // The task carries only the site key; it finds that site's buffer in pendingQueues when it
        // runs after interval seconds.
        MailLogSendTask mailLogSendTask = new MailLogSendTask( this, siteName );

        return ThreadPools.scheduleOnce( mailLogSendTask, interval, TimeUnit.SECONDS );
    }

    private String buildMailBody( String subject, @Nullable String siteName, @Nullable String siteKey, String timeZone,
                                  Collection<MailLogDTO> mails ) {

        StringBuilder builder = new StringBuilder();
        // header
        builder.append( buildMailHeader( subject, siteName, siteKey, timeZone ) );
        for ( MailLogDTO mail : mails ) {
            OmadaLogDTO log = mail.getLogDTO();
            // Each log time is formatted in the site's time zone, or in the global one for global
            // mails.
            String time = DstUtils.formatTime( siteKey, timeZone, TIME_FORMAT, log.getTime() );
            // One tab-separated row per log: time, module padded to 8 characters, level padded to
            // 12, then the content, ending in a carriage return followed by the platform line
            // separator. For example, module "Sys" is written as "Sys" plus five spaces.
            builder.append( String.format( Locale.ROOT, "%s\t%-8s\t%-12s\t%s\r%n", time, log.getModule(), log.getLevel(), log.getContent() ) );
        }

        return builder.toString();
    }

    private String buildMailSubject( String siteKey, String timeZone ) {
        // The subject carries today's date in the mail's time zone, so batches sent on different
        // days get different subjects.
        String date = DstUtils.formatCurrentTime( siteKey, timeZone, "yyyy-MM-dd" );
        return "Omada Controller Log - " + date;
    }

    private String buildMailHeader( String subject, String siteName, String siteKey, String timeZone ) {

        // An empty or null key is replaced by "global" for formatting the header time.
        String key = StringUtil.isEmpty( siteKey ) ? "global" : siteKey;
        String time = DstUtils.formatCurrentTime( key, timeZone, TIME_FORMAT );

        StringBuilder builder = new StringBuilder();
        builder.append( "###################################################################################################\r\n" )
                .append( "#                        " )
                .append( subject )
                .append( "\r\n" );

        builder.append( "# Time: " ).append( time ).append( "\r\n" )
                .append( "# Controller version: " ).append( "4.3.5" ).append( "\r\n" );

        // Only site mails get a Site line, because global mails pass a null site name.
        if ( siteName != null ) {
            builder.append( "# Site: " ).append( siteName ).append( "\r\n" );
        }

        builder.append( "###################################################################################################\r\n" ).append( "\r\n" );

        return builder.toString();
    }

    /**
     * Setter injection; the four repo services set here are not autowired.
     */
    public void setUserRepoService( UserRepoService userRepoService ) {
        this.userRepoService = userRepoService;
    }

    public void setMailServerRepoService( MailServerRepoService mailServerRepoService ) {
        this.mailServerRepoService = mailServerRepoService;
    }

    public void setSiteRepoService( SiteRepoService siteRepoService ) {
        this.siteRepoService = siteRepoService;
    }

    public void setSiteSettingRepoService( SiteSettingRepoService siteSettingRepoService ) {
        this.siteSettingRepoService = siteSettingRepoService;
    }
}
