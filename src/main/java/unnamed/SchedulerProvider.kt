package unnamed

import io.reactivex.Scheduler

/** Where a view model does its work (io) and hands results to the screen (ui). */
class SchedulerProvider(val io: Scheduler, val ui: Scheduler)
