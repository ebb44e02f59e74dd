package com.quanevia.ptt.util;

import android.content.Context;

import java.io.File;
import java.util.Date;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * One SMTP mail with a text body and one attached file, sent with JavaMail. The SMTP server
 * (mail.smtp.host, mail.smtp.port and the other mail.* settings) comes from the system properties;
 * user and password log in to it.
 */
public class Mail {

	private static final String TAG = Mail.class.getName();

	private final String mUser;
	private final String mPassword;
	private String[] mTo = null;
	private String mFrom = null;
	private String mSubject = "";
	private String mBody = "";

	public Mail(String user, String password) {
		mUser = user;
		mPassword = password;
	}

	public void setTo(String[] to) {
		mTo = to;
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public void setSubject(String subject) {
		mSubject = subject;
	}

	public void setBody(String body) {
		mBody = body;
	}

	/**
	 * Sends the mail with the given file attached. A bare name is taken from the app's files dir.
	 * Returns false when there is no recipient or sender; send errors are thrown.
	 */
	public boolean send(String fileName) throws Exception {
		if (null == mTo || mTo.length == 0 || null == mFrom) {
			Logger.d(TAG, "--------send(): no recipient or sender----------");
			return false;
		}
		Session session = Session.getInstance(System.getProperties());
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(mFrom));
		InternetAddress[] to = new InternetAddress[mTo.length];
		for (int i = 0; i < mTo.length; i++) {
			to[i] = new InternetAddress(mTo[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, to);
		msg.setSubject(mSubject);
		msg.setSentDate(new Date());

		Multipart multipart = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(mBody);
		multipart.addBodyPart(text);
		File file = resolve(fileName);
		if (null != file && file.isFile()) {
			MimeBodyPart attachment = new MimeBodyPart();
			attachment.attachFile(file);
			multipart.addBodyPart(attachment);
		} else {
			Logger.d(TAG, "--------send(): attachment not found: " + fileName + "----------");
		}
		msg.setContent(multipart);

		Transport.send(msg, mUser, mPassword);
		return true;
	}

	private static File resolve(String fileName) {
		if (null == fileName) {
			return null;
		}
		File file = new File(fileName);
		Context ctx = Logger.getContext();
		if (!file.isAbsolute() && null != ctx) {
			file = new File(ctx.getFilesDir(), fileName);
		}
		return file;
	}
}
