/*
 * Wraps another HTTP sender so that each payload is encrypted with a hex-given key before it is
 * posted, and marks the URL when it is. send checks the payload, its own URL and the inner sender,
 * encrypts if enabled, then sets the inner sender's URL and sends through it.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageEncryptor;
import com.fenredor.data.client.message.encrypt.DefaultMessageEncryptor;

public class EncryptHttpMessageSender extends AbstractHttpMessageSender {
	private IMessageEncryptor	encryptor	= null;
	private boolean				isEncrypt	= true;

	private AbstractHttpMessageSender httpSender = null;

	public EncryptHttpMessageSender(AbstractHttpMessageSender httpMessageSender, String keyHex) {
		super();

		httpSender = httpMessageSender;
		encryptor = new DefaultMessageEncryptor(keyHex);
	}

	public EncryptHttpMessageSender(AbstractHttpMessageSender httpMessageSender, String url, String keyHex) {
		super();

		httpSender = httpMessageSender;
		// url is an inherited field; the other constructor leaves it to be set later through the
		// inherited setter.
		this.url = url;
		encryptor = new DefaultMessageEncryptor(keyHex);
	}

	@Override
	public void send(byte[] msg) {
		if ((msg == null) || (msg.length == 0)) {
			return;
		}

		if (TextUtils.isEmpty(getUrl())) {
			throw new RuntimeException("url in EncryptHttpMessageSender is null.");
		}

		if (httpSender == null) {
			throw new RuntimeException("httpSender in EncryptHttpMessageSender is null.");
		}

		String u = getUrl();

		if (isEncrypt) {
			if (encryptor != null) {
				byte[] newMsg = encryptor.encrypt(msg);

				// If the encryptor returns null, the plain bytes go to the unmarked URL rather
				// than failing. The added parameters start with '&', so they extend an existing
				// query string.
				if (newMsg != null) {
					u = u + "&crypto=1";
					u += "&platform=android";
					msg = newMsg;
				}
			}
			else {
				throw new RuntimeException("encryptor in EncryptHttpMessageSender is null when isEncrypt is true.");
			}
		}

		// Locked on the inner sender because its URL is shared state: without the lock, another
		// wrapper sharing it could change the URL between setUrl and send.
		synchronized (httpSender) {
			httpSender.setUrl(u);
			httpSender.send(msg);
		}
	}

	public IMessageEncryptor getEncryptor() {
		return encryptor;
	}

	public void setEncryptor(IMessageEncryptor encryptor) {
		this.encryptor = encryptor;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}
}
