package cz.talretro.service.mail;

import cz.talretro.api.SmtpConf;

/**
 *
 * Mail sender for talretro server.
 *
 */
public interface ServerMailer {

    /**
     * Resolves to "cz.talretro.service.mail.ServerMailerImpl". Moving or renaming this interface
     * changes that name too.
     */
    String IMPLEMENTATION_CLASS_NAME = ServerMailer.class.getName() + "Impl";

    void send(String companyId, SmtpConf smtpSettings) throws MailException;
}
