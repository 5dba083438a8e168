/*
 * Polls a transaction's status until it settles and reports progress as POLL_CODE messages. run
 * emits WAITING, sets attempts to 1 and starts an asynchronous query through HttpClient with this
 * task as the callback. onResult classifies each reply; unless the poll is finished or cancelled,
 * it emits WAITING, sleeps for the poll interval and queries again. cancel only prevents further
 * queries, so a reply already under way is still reported.
 */
package za.co.belvira.sdk.core.http.task;

import za.co.belvira.http.HttpClient;
import za.co.belvira.sdk.core.http.config.RequestConfig;
import za.co.belvira.sdk.core.http.model.ResultCode;
import za.co.belvira.sdk.core.http.model.TaskType;
import za.co.belvira.http.result.HttpResult;
import za.co.belvira.sdk.core.http.task.listener.ResultListener;
import za.co.belvira.sdk.core.http.util.MessageFactory;

public class PollTask implements Runnable, ResultListener {

    private final ResultListener listener;

    private final RequestConfig config;

    private final String reference;

    private boolean finished;

    private boolean cancelled;

    /**
     * Counts consecutive tries since the last COMPLETE reply, which resets it to 1.
     */
    private int attempts;

    public PollTask(
            final String reference,
            final RequestConfig config,
            final ResultListener listener) {
        this.listener = listener;
        this.config = config;
        this.reference = reference;
        finished = false;
        cancelled = false;
    }

    @Override
    public void run() {
        emit(MessageFactory.create(TaskType.POLL_CODE, ResultCode.WAITING));
        attempts = 1;
        schedulePoll();
    }

    /**
     * Maps the body through config.lookupStatus. New keeps polling, Claimed and Reversed both
     * finish as COMPLETE, TimedOut finishes as TIMEOUT, and UNKNOWN or anything else finishes as
     * ERROR. Returns true when polling should stop.
     */
    private boolean handleResponse(final HttpResult result) {
        boolean finished = true;
        switch (config.lookupStatus(result.getBody())) {
            case New:
                finished = false;
                break;
            case Claimed:
                emit(new HttpResult(TaskType.POLL_CODE, ResultCode.COMPLETE, result.getBody()));
                break;
            case TimedOut:
                emit(new HttpResult(TaskType.POLL_CODE, ResultCode.TIMEOUT, result.getBody()));
                break;
            case Reversed:
                emit(new HttpResult(TaskType.POLL_CODE, ResultCode.COMPLETE, result.getBody()));
                break;
            default:
                emit(new HttpResult(TaskType.POLL_CODE, ResultCode.ERROR, result.getBody()));
        }
        return finished;
    }

    private boolean handleError() {
        emit(MessageFactory.create(TaskType.POLL_CODE, ResultCode.ERROR));
        return true;
    }

    private boolean checkRetryLimit() {
        boolean finished = false;
        attempts++;
        // With getMaxRetries 3, consecutive failures raise attempts to 2, 3 and then 4, so the
        // third failure in a row ends polling.
        if (attempts > config.getMaxRetries()) {
            emit(MessageFactory.create(TaskType.POLL_CODE, ResultCode.CONNECTION_FAILURE));
            finished = true;
        }
        return finished;
    }

    private long elapsedSince(final long mark) {
        return System.currentTimeMillis() - mark;
    }

    /**
     * An expiry of -1 turns the deadline check off.
     */
    private boolean isWithinDeadline() {
        final long expires = config.getExpiry();
        return expires == -1 || expires > elapsedSince(System.currentTimeMillis());
    }

    private void schedulePoll() {
        HttpClient.getInstance().getAsync(this, config.getParamsFor(reference));
    }

    @Override
    public void onResult(final HttpResult result) {
        switch (result.getStatus()) {
            // The reply is only relayed; returning here skips the reschedule below, so no extra
            // query starts.
            case WAITING:
                emit(new HttpResult(TaskType.POLL_CODE, ResultCode.WAITING, result.getBody()));
                return;
            case COMPLETE:
                attempts = 1;
                finished = handleResponse(result);
                break;
            case ERROR:
                finished = handleError();
                break;
            case CONNECTION_FAILURE:
                finished = checkRetryLimit();
                break;
            default:
                // Other statuses count as attempts: under the limit another poll is scheduled below,
                // and once the limit is passed ERROR is reported.
                attempts++;
                finished = attempts > config.getMaxRetries();
                if (finished) {
                    emit(new HttpResult(TaskType.POLL_CODE, ResultCode.ERROR, result.getBody()));
                }
                break;
        }

        if (!finished && !cancelled) {
            // Past the deadline, TIMEOUT is emitted and nothing is rescheduled.
            if (!isWithinDeadline()) {
                emit(new HttpResult(TaskType.POLL_CODE, ResultCode.TIMEOUT, result.getBody()));
                return;
            }
            emit(new HttpResult(TaskType.POLL_CODE, ResultCode.WAITING, result.getBody()));

            try {
                // Blocks the thread that delivered this reply for getPollInterval milliseconds.
                Thread.sleep(config.getPollInterval());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Checked again because cancel may arrive during the sleep.
            if (!cancelled) {
                schedulePoll();
            }
        }
    }

    /**
     * Each message goes to the task's listener first and then to config.setFallbackListener.
     */
    private void emit(final HttpResult message) {
        listener.onResult(message);
        config.setFallbackListener(message);
    }

    public void cancel() {
        cancelled = true;
    }

}
