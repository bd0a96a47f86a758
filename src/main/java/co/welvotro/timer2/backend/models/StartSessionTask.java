/*
 * Runnable that holds the values captured by StartSessionRequest.send. When run, it builds the
 * request, fills its fields and executes it with an anonymous RequestExecutor. The end time is
 * computed when the task runs, not when send was called.
 */
package co.welvotro.timer2.backend.models;

import co.welvotro.timer2.model.MeditationType;

import unnamed.RequestExecutor;

final class StartSessionTask implements Runnable {
            final String token;
            final long startTime;
            final int duration;
            final int elapsedDuration;
            final int preparationDuration;
            final MeditationType meditationType;
            final String id;
            StartSessionTask(String token, long startTime, int duration, int elapsedDuration, int preparationDuration, MeditationType meditationType, String id) {
                this.token = token;
                this.startTime = startTime;
                this.duration = duration;
                this.elapsedDuration = elapsedDuration;
                this.preparationDuration = preparationDuration;
                this.meditationType = meditationType;
                this.id = id;
            }

            @Override
            public final void run() {
                // Creates a new executor on each run; the empty anonymous subclass fixes its type
                // arguments.
                RequestExecutor<StartSessionRequest, StartSessionResponse> executor = new RequestExecutor<StartSessionRequest, StartSessionResponse>() {
                };

                StartSessionRequest request = new StartSessionRequest().applyToken(token);
                // The start time is copied as given, unlike the end time, which is computed below.
                request.startTime = startTime;
                request.duration = duration;
                // The current time in whole seconds plus the time left: at currentTimeMillis
                // 1,000,000,500, with duration 600 and elapsed 120, endTime is 1,000,480.
                request.endTime = System.currentTimeMillis() / 1000 + (duration - elapsedDuration);
                request.preparationDuration = preparationDuration;
                request.meditationType = meditationType;
                request.flags = "";
                request.id = id;
                // verbose is inherited from the base request and is turned on for every start
                // request sent from here.
                request.verbose = true;
                executor.execute(request);
            }
        }
