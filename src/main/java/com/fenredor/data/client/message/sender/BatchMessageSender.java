/*
 * Batches string messages for a wrapped IMessageSender, using an IMessageStore as a buffer. send
 * drops empty input, checks both collaborators, starts two worker threads once and puts the
 * message on an in-memory queue. One worker moves queued messages into the store. The other polls
 * the store and, when enough messages are waiting or enough time has passed, joins up to batchSize
 * of them with the batch builder, sends the result and removes those entries. lastTime is shared
 * between the sending step and the timing check.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IBatchMessageBuilder;
import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.message.IMessageStore;
import com.fenredor.data.client.message.builder.DefaultBatchMessageBuilder;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.utils.Util;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class BatchMessageSender implements IMessageSender {

	private static final int	DEFAULT_BATCH_SIZE              = 50;
	private static final int	DEFAULT_SEND_DURATION_SECONDS   = 10;
	private static final int	DEFAULT_SLEEP_DURATION_SECONDS  = 200;

	private static final String	QUEUE_2_TABLE                   = "queue_to_table_thread";
	private static final String	SEND_FROM_TABLE                 = "send_from_table_thread";

	private static final Logger	log                             = new Logger(BatchMessageSender.class.getName());

	/**
	 * Unbounded hand-off between send callers and the queue worker; offer does not block, so send
	 * returns as soon as the message is queued.
	 */
	private LinkedBlockingQueue<String>	queue                           = new LinkedBlockingQueue<String>();
	/**
	 * Time of the last batch attempt, whether it succeeded or not; it starts at construction, so
	 * the first partial batch waits a full send interval.
	 */
	private long	                    lastTime                        = System.currentTimeMillis();
	private boolean	                    isStarted                       = false;

	private IMessageSender	            messageSender	                = null;
	private IMessageStore	            messageStore	                = null;
	private IBatchMessageBuilder	    batchMessageBuilder	            = new DefaultBatchMessageBuilder();
	private int	                        batchSize	                    = DEFAULT_BATCH_SIZE;
	private int	                        sendDurationSeconds	            = DEFAULT_SEND_DURATION_SECONDS;
	private int	                        sleepDurationSeconds	        = DEFAULT_SLEEP_DURATION_SECONDS;

	public BatchMessageSender(IMessageSender messageSender, IMessageStore messageStore) {
		super();
		this.messageSender = messageSender;
		this.messageStore = messageStore;
	}

	@Override
	public void send(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}

		if (messageSender == null) {
			throw new RuntimeException("messageSender in BatchMessageSender is null.");
		}

		if (messageStore == null) {
			throw new RuntimeException("messageStore in BatchMessageSender is null.");
		}

		// Workers are started before the first offer, so a consumer exists by the time the queue
		// holds anything.
		startThread();

		queue.offer(msg);
	}

	/**
	 * Synchronized so that concurrent first sends start only one pair of threads; isStarted is set
	 * inside the lock after both threads are launched. If a worker ends on an error, run logs it,
	 * and isStarted stays true, so no replacement thread is started.
	 */
	private synchronized void startThread() {
		if (isStarted) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					queue2Table();
				} catch (Throwable t) {
					log.e("BatchMessageSender.readThread.run()", t);
				}
			}
		}, QUEUE_2_TABLE).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sendFromTable();
				} catch (Throwable t) {
					log.e("BatchMessageSender.writeThread.run()", t);
				}
			}
		}, SEND_FROM_TABLE).start();

		isStarted = true;
	}

	/**
	 * 将队列中的消息放在数据库
	 */
	private void queue2Table() {
		while (true) {
			String msg;

			try {
				// take blocks until a message arrives; an interrupt is rethrown unchecked, which
				// ends this worker after run logs it.
				msg = queue.take();
			} catch (InterruptedException e) {
				log.e("BatchMessageSender.queue2Table()", e);
				throw new RuntimeException(e);
			}

			if (!TextUtils.isEmpty(msg)) {
				messageStore.add(msg);
			}
		}
	}

	/**
	 * 将消息从数据库中取出批量发送
	 */
	private void sendFromTable() {
		while (true) {
			try {
				long nums = messageStore.getTotal();

				// There are two triggers: a full batch is sent at once whatever the time, and a
				// partial batch only after the send interval. With batchSize 50 and 10 seconds, 30
				// stored messages and 12 s since lastTime sends those 30; 30 messages after 4 s
				// keep waiting. abs keeps a backward clock change from blocking sends.
				if (nums >= getBatchSize()) {
					batchSend(messageStore.getByCount(getBatchSize()));
				}
				else if ((nums > 0) && (Math.abs(System.currentTimeMillis() - lastTime) >= getSendDurationSeconds() * 1000)) {
					batchSend(messageStore.getByCount(getBatchSize()));
				}
			}
			catch (Exception e) {
				log.e("BatchMessageSender.sendFromTable()", e);
			}
			finally {
				// Sleeps after every pass, failed ones included, so repeated store errors do not
				// turn into a busy loop.
				Util.threadSleep(getSleepDurationSeconds());
			}
		}
	}

	private void batchSend(Map<String, String> datas) {
		if ((datas == null) || (datas.size() == 0)) {
			return;
		}

		try {
			String batchMsg = buildBatchMsg(datas.values());
			messageSender.send(batchMsg);
			// Removed only once sent, so a failed batch stays in the store for the next send.
			messageStore.remove(datas.keySet());
		}
		catch (Exception e) {
			log.e("BatchMessageSender.batchSend()", e);
		}
		finally {
			// Updated even when building or sending fails, so a partial batch is retried only
			// after another full interval.
			lastTime = System.currentTimeMillis();
		}
	}

	private String buildBatchMsg(Collection<String> msgs) {
		if ((msgs == null) || (msgs.size() == 0)) {
			return null;
		}

		if (batchMessageBuilder == null) {
			throw new RuntimeException("batchMessageBuilder in BatchMessageSender is null.");
		}

		return batchMessageBuilder.buildBatchMessage(msgs);
	}

	public IBatchMessageBuilder getBatchMessageBuilder() {
		return batchMessageBuilder;
	}

	/**
	 * Unlike the single setters, this stores batchSize and sendDurationSeconds as given, with no
	 * fallback to defaults for zero or negative values.
	 */
	public void setBatchMessageBuilder(IBatchMessageBuilder batchMessageBuilder, int batchSize, int sendDurationSeconds) {
		this.batchMessageBuilder = batchMessageBuilder;
		this.batchSize = batchSize;
		this.sendDurationSeconds = sendDurationSeconds;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(int batchSize) {
		// Zero or negative falls back to 50; the two setters below follow the same pattern with
		// their own defaults.
		this.batchSize = (batchSize <= 0) ? DEFAULT_BATCH_SIZE : batchSize;
	}

	public int getSendDurationSeconds() {
		return sendDurationSeconds;
	}

	public void setSendDurationSeconds(int sendDurationSeconds) {
		this.sendDurationSeconds = (sendDurationSeconds <= 0) ? DEFAULT_SEND_DURATION_SECONDS : sendDurationSeconds;
	}

	public int getSleepDurationSeconds() {
		return sleepDurationSeconds;
	}

	public void setSleepDurationSeconds(int sleepDurationSeconds) {
		this.sleepDurationSeconds = (sleepDurationSeconds <= 0) ? DEFAULT_SLEEP_DURATION_SECONDS : sleepDurationSeconds;
	}
}
