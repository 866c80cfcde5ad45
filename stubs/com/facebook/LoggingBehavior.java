// Stand-in for the Facebook SDK's logging behaviours (see FacebookSdk): the one the code names.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS,
}
