/*
 * Wraps another HTTP sender and appends an HMAC-SHA1 signature of the payload bytes to the URL
 * before sending through it. Signing is skipped when no signer is set or signing is turned off.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSigner;
import com.fenredor.data.client.message.signer.HmacSha1MessageSigner;

public class SignHttpMessageSender extends AbstractHttpMessageSender {
	private IMessageSigner	signer	= null;
	private boolean			isSign	= true;

	private AbstractHttpMessageSender httpSender = null;

	public SignHttpMessageSender(AbstractHttpMessageSender httpMessageSender, String keyHex) {
		super();

		httpSender = httpMessageSender;
		signer = new HmacSha1MessageSigner(keyHex);
	}

	public SignHttpMessageSender(AbstractHttpMessageSender httpMessageSender, String url, String keyHex) {
		super();

		httpSender = httpMessageSender;
		this.url = url;
		signer = new HmacSha1MessageSigner(keyHex);
	}

	@Override
	public void send(byte[] msg) {
		if ((msg == null) || (msg.length == 0)) {
			return;
		}

		if (TextUtils.isEmpty(getUrl())) {
			throw new RuntimeException("url in SignHttpMessageSender is null.");
		}

		if (httpSender == null) {
			throw new RuntimeException("httpSender in SignHttpMessageSender is null.");
		}

		String u = getUrl();

		// With signing off or no signer, the bytes go out with the URL unchanged, whereas a
		// missing URL or inner sender raises an error.
		if ((signer != null) && isSign) {
			String signature = signer.sign(msg);
			u += "&sign=" + signature;
		}

		// Uses the same lock on the shared inner sender as the encrypting wrapper, keeping setUrl
		// and send paired.
		synchronized (httpSender) {
			httpSender.setUrl(u);
			httpSender.send(msg);
		}
	}

	public IMessageSigner getSigner() {
		return signer;
	}

	public void setSigner(IMessageSigner signer) {
		this.signer = signer;
	}

	public boolean isSign() {
		return isSign;
	}

	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}
}
