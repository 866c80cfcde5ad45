package app.launcher.support;

import sdk.ads.mediation.task.pool.creator.TaskLogger;

/**
 * The result of a strategy fetch: the strategy text, or why there is none. The fetcher reports
 * through TaskLogger, whose info carries the strategy and error the reason.
 */
public abstract class StrategyCallback implements TaskLogger {
    public abstract void onSuccess(String result);

    public abstract void onFailure(String error);

    @Override
    public void info(String msg) {
        onSuccess(msg);
    }

    @Override
    public void error(String msg) {
        onFailure(msg);
    }
}
