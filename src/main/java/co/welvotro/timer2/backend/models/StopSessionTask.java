/*
 * Runnable that holds the values captured by StopSessionRequest.send. When the handler runs it, it
 * builds a stop request, copies those values into it unchanged and executes it with a new
 * anonymous executor.
 */
package co.welvotro.timer2.backend.models;

import unnamed.RequestExecutor;

final class StopSessionTask implements Runnable {
            final String token;
            final long startTime;
            final int duration;
            final int elapsedDuration;
            final String id;
            StopSessionTask(String token, long startTime, int duration, int elapsedDuration, String id) {
                this.token = token;
                this.startTime = startTime;
                this.duration = duration;
                this.elapsedDuration = elapsedDuration;
                this.id = id;
            }

            @Override
            public final void run() {
                RequestExecutor<StopSessionRequest, StopSessionResponse> executor = new RequestExecutor<StopSessionRequest, StopSessionResponse>() {
                };

                StopSessionRequest request = new StopSessionRequest().applyToken(token);
                request.startTime = startTime;
                request.duration = duration;
                request.elapsedDuration = elapsedDuration;
                request.id = id;
                // Every stop request sent from this task has verbose turned on.
                request.verbose = true;
                executor.execute(request);
            }
        }
