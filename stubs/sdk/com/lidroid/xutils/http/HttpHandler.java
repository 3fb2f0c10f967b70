/*
 * Stand-in for xUtils' com.lidroid.xutils.http.HttpHandler (outside code no registry serves): one
 * download started by HttpUtils.download, its state and its callback; cancel() stops it.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private final Handler main = new Handler(Looper.getMainLooper());

	private final RequestCallBack<T> callBack;

	private State state = State.WAITING;

	private volatile boolean cancelled;

	public HttpHandler(RequestCallBack<T> callBack) {
		this.callBack = callBack;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	/** The state of the last report delivered on the main thread. */
	public State getState() {
		return state;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Stops the download; it then reports onCancelled. A finished one stays as it ended. */
	public void cancel() {
		if (state != State.SUCCESS && state != State.FAILURE) {
			cancelled = true;
		}
	}

	/**
	 * On the main thread, moves to next and makes the call (onCancelled for CANCELLED). Once
	 * cancelled, progress is no longer reported and the end, whatever it was, is onCancelled.
	 */
	public void update(final State next, final Runnable call) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && next != State.CANCELLED) {
					state = next;
					call.run();
				} else if (cancelled && (next == State.SUCCESS || next == State.FAILURE || next == State.CANCELLED)
						&& state != State.CANCELLED) {
					state = State.CANCELLED;
					callBack.onCancelled();
				}
			}
		});
	}
}
