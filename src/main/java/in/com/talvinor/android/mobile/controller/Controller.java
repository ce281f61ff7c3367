package in.com.talvinor.android.mobile.controller;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the controllers: a screen registers a Handler (made on its UI thread) as an outbox, and
 * the controller posts each result to every outbox as a Message (what, arg1, arg2, obj).
 */
public abstract class Controller {

    private final List<Handler> mOutboxHandlers = new ArrayList<Handler>();

    public Controller() {
    }

    public void addOutboxHandler(Handler handler) {
        mOutboxHandlers.add(handler);
    }

    protected void notifyOutboxHandlers(int what, int arg1, int arg2, Object obj) {
        for (Handler handler : mOutboxHandlers) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }
}
