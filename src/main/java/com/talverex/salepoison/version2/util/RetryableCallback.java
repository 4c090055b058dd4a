/*
 * A Retrofit callback that resends a request after a network failure or a status outside 200–399,
 * up to three times, then hands the last outcome to the subclass. The same instance is enqueued on
 * each clone, so retryCount persists across attempts and one instance serves one request.
 */
package com.talverex.salepoison.version2.util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetryableCallback<T> implements Callback<T> {
	private final Call<T> call;
	private final int totalRetries = 3;
	private int retryCount = 0;

	public RetryableCallback(Call<T> call) {
		this.call = call;
	}

	public abstract void onFinalFailure(Call<T> call, Throwable t);

	public abstract void onFinalResponse(Call<T> call, Response<T> response);

	// Any 2xx or 3xx status counts as success
	private  boolean isCallSuccess(Response<?> response) {
		int code = response.code();
		return 200 <= code && 399 >= code;
	}

	private void retry() {
		// A Retrofit Call can run only once, so each retry enqueues a fresh clone.
		call.clone().enqueue(this);
	}

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		// The post-increment compares before it counts, so counts 0, 1 and 2 retry and the fourth
		// failed attempt reaches the final handler. Failures and bad statuses share one counter.
		if (retryCount++ < totalRetries) {
			DLog.w(getClass().getSimpleName(), "Retrying (" + call.request().url()+ ") API Call onFailure - (" + retryCount + "/" + totalRetries + ")");
			retry();
		} else {
			DLog.e(getClass().getSimpleName(), call.request().url() + " request failed!\ncause : " + t.getMessage());
			onFinalFailure(call, t);
		}
	}

	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		if (!isCallSuccess(response)) {
			if (retryCount++ < totalRetries) {
				DLog.w(getClass().getSimpleName(), "Retrying (" + call.request().url() + ") API Call onResponse - (" + retryCount + "/" + totalRetries + ")");
				retry();
			} else {
				DLog.e(getClass().getSimpleName(), call.request().url() + " request failed!\nstatus code : " + response.code());
				// This is reached with a failing response once the retries are spent, so
				// implementers must check the status code themselves.
				onFinalResponse(call, response);
			}
		} else {
			onFinalResponse(call, response);
		}
	}
}
