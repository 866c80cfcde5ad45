/*
 * Declares a listener told of a task's start, of named events and of its finish.
 */
package app.callback;

public interface TaskCallback {
    void onStart();

    void onNamedEvent(String name);

    void onFinish();
}
